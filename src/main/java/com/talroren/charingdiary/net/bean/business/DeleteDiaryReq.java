/*
 * The body of a delete request naming the user and the diary; Gson reads the fields directly, so
 * there are no getters.
 */
package com.talroren.charingdiary.net.bean.business;

public class DeleteDiaryReq {
    private final long userId;
    private final long diaryId;

    public DeleteDiaryReq(long userId, long diaryId) {
        this.userId = userId;
        this.diaryId = diaryId;
    }
}
