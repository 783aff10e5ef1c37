/*
 * The answer to a diary send, carrying the server's id for the new entry.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class SendDiaryRsp extends BaseRsp {
    private long diaryId;

    public long getDiaryId() {
        return diaryId;
    }
}
