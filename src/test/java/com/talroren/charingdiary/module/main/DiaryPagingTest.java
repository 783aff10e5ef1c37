/*
 * Checks how diaries are split into day groups and how DiaryLoader pages through the signed-in
 * user's stored diaries. groupByDay gets beans out of order and must return days newest first,
 * with each day's entries oldest first, and an empty list for null. The loader test stores diaries
 * through TestSupport and takes ten-day spans with loadNextDiaries(10) while watching hasMoreInDb.
 * It then reads the loaded entries back by position through DiaryInfoBean.get.
 */
package com.talroren.charingdiary.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.util.DateFormatUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiaryPagingTest extends TestSupport {
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Noon today, so NOW plus or minus a minute stays in the same day while NOW - DAY falls on
     * yesterday.
     */
    private static final long NOW = DateFormatUtil.getDayStart(System.currentTimeMillis()) + 12 * 3600 * 1000;

    @Test
    public void groupsByDayOldestFirstInsideNewestDayFirst() {
        DiaryInfoBean a = bean(NOW - DAY);
        DiaryInfoBean b = bean(NOW + 60000);
        DiaryInfoBean c = bean(NOW);
        List<DayGroup> groups = DayGroup.groupByDay(Arrays.asList(a, b, c));

        assertEquals(2, groups.size());
        assertEquals(DateFormatUtil.getDayStart(NOW), groups.get(0).dayStart);
        // c (NOW) precedes b (NOW + 60000) although b was passed first: entries inside a day are
        // ordered by time.
        assertEquals(Arrays.asList(c, b), groups.get(0).diarys);
        assertEquals(Collections.singletonList(a), groups.get(1).diarys);
        assertTrue(DayGroup.groupByDay(null).isEmpty());
    }

    @Test
    public void loaderHandsOutTenDaySpansOfTheSignedInUser() {
        signIn(1);
        diary(1, NOW, "today");
        diary(1, NOW - 60000, "today, earlier");
        diary(1, NOW - 9 * DAY, "nine days ago");
        diary(1, NOW - 10 * DAY, "ten days ago");
        diary(2, NOW - DAY, "another user");

        DiaryLoader loader = new DiaryLoader();
        assertTrue(loader.hasMoreInDb());
        List<DayGroup> first = loader.loadNextDiaries(10);
        // A span of 10 covers today and the nine days before it. So NOW - 9 * DAY is in, NOW - 10
        // * DAY waits for the next call, and user 2's diary never appears.
        assertEquals(2, first.size());
        assertEquals("today, earlier", first.get(0).diarys.get(0).getText());
        assertEquals("nine days ago", first.get(1).diarys.get(0).getText());
        assertTrue(loader.hasMoreInDb());

        List<DayGroup> second = loader.loadNextDiaries(10);
        assertEquals("ten days ago", second.get(0).diarys.get(0).getText());
        assertFalse(loader.hasMoreInDb());
        assertTrue(loader.loadNextDiaries(10).isEmpty());

        // Positions run across the loaded groups in display order: 0 and 1 are today's entries, 2
        // is nine days ago, 3 is ten days ago, and 4 is past the end, giving null.
        assertEquals("today, earlier", DiaryInfoBean.get(0).getText());
        assertEquals("today", DiaryInfoBean.get(1).getText());
        assertEquals("ten days ago", DiaryInfoBean.get(3).getText());
        assertNull(DiaryInfoBean.get(4));
        assertEquals(3, DiaryInfoBean.index(DiaryInfoBean.get(2)));
    }

    private static DiaryInfoBean bean(long time) {
        DiaryInfoBean bean = new DiaryInfoBean();
        bean.setTime(time);
        return bean;
    }
}
