/*
 * The request body for one page of diaries; Gson sends the fields under these names.
 */
package com.talroren.charingdiary.net.bean.business;

/**
 * Asks for at most size of the user's diaries older than before, newest first.
 */
public class DiaryListReq {
    private final long userId;
    /**
     * Long.MAX_VALUE here asks for the newest page.
     */
    private final long before;
    private final int size;

    public DiaryListReq(long userId, long before, int size) {
        this.userId = userId;
        this.before = before;
        this.size = size;
    }
}
