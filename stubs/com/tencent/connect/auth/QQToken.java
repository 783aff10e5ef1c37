package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's token: the open id it was issued to.
 */
public class QQToken {
    private final String openId;

    public QQToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
