/*
 * The answer holding the number of diaries the server keeps for a user, plus ret.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class DiaryCountRsp extends BaseRsp {
    private long count;

    public long getCount() {
        return count;
    }
}
