/*
 * One page of diaries, with the server's total count and whether older pages remain.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.net.bean.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class DiaryListRsp extends BaseRsp {
    /**
     * Starts empty, so a loop over it still works when the answer has no diaries field.
     */
    private List<DiaryInfoBean> diaries = new ArrayList<>();
    private boolean hasMore;
    private long count;

    public List<DiaryInfoBean> getDiaries() {
        return diaries;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getCount() {
        return count;
    }
}
