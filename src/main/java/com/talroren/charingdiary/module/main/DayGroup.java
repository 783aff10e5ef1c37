/*
 * Groups diaries into one DayGroup per calendar day, keyed by the day-start time that
 * DateFormatUtil.getDayStart gives for each diary's time. groupByDay collects the groups in a map.
 * It then sorts the diaries inside each group by ascending time, and sorts the groups newest day
 * first.
 */
package com.talroren.charingdiary.module.main;

import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用一个Group分天的显示日更
 */

public class DayGroup {
    /**
     * Day-start timestamp shared by every diary in this group; groupByDay also uses it as the
     * group's map key.
     */
    public long dayStart = 0;// 起始日期,一天内的开始
    public List<DiaryInfoBean> diarys = Lists.newArrayList( new DiaryInfoBean[0] ); // 多个diary

    public static List<DayGroup> groupByDay( List<DiaryInfoBean> diaries ) {

        // One entry per distinct day start. The containsKey check below creates a group only for
        // the first diary of a day, so later diaries of that day join it.
        Map<Long, DayGroup> groupsMap = new HashMap<>();
        if ( CollectionUtils.isNotEmpty( diaries ) ) {
            for ( DiaryInfoBean info : diaries ) {
                long dayStart = DateFormatUtil.getDayStart( info.getTime() );

                if ( !groupsMap.containsKey( dayStart ) ) {
                    DayGroup group = new DayGroup();
                    group.dayStart = dayStart;
                    groupsMap.put( dayStart, group );
                }

                groupsMap.get( dayStart ).diarys.add( info );
            }
        }

        // 转成列表
        List<DayGroup> result = Lists.newArrayList( groupsMap.values() );

        // 每个group里面的元素按时间排序
        for (DayGroup group : result) {
            if ( CollectionUtils.isNotEmpty( group.diarys ) ) {
                Collections.sort( group.diarys, new Comparator<DiaryInfoBean>() {
                    @Override
                    public int compare( DiaryInfoBean lhs, DiaryInfoBean rhs ) {
                        // Long.compareTo is used instead of subtracting the times, so a large gap
                        // cannot overflow an int result.
                        return Long.valueOf( lhs.getTime() ).compareTo( rhs.getTime() );
                    }
                } );
            }
        }

        // 再按照dayStart排序
        Collections.sort( result, new Comparator<DayGroup>() {
            @Override
            public int compare( DayGroup lhs, DayGroup rhs ) {
                // The arguments are swapped, so groups come out in descending dayStart order,
                // newest day first.
                return Long.valueOf( rhs.dayStart ).compareTo( lhs.dayStart );
            }
        } );

        return result;
    }

    @Override
    public String toString() {
        return "DiaryOneDay{" +
                "dayStart=" + dayStart +
                ", diarys=" + diarys +
                '}';
    }
}
