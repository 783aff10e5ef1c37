/*
 * The answer to login, carrying the user id the server assigned, plus ret.
 */
package com.talroren.charingdiary.net.bean.business;

import com.talroren.charingdiary.net.bean.BaseRsp;

public class LoginRsp extends BaseRsp {
    private long userId;

    public long getUserId() {
        return userId;
    }
}
