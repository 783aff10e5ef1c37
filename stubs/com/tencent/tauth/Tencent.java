package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ open SDK (not rebuilt). The QQ account is the setting
 * qq.account.openid (a system property; qq.account.nickname, .gender, .province, .city and
 * .figureurl describe it). Authorizing answers with that account, or fails when none is set; a
 * session is valid only for that account's open id and its token. A test can make the next
 * authorization cancel or fail with cancelNextLogin / failNextLogin.
 */
public class Tencent {
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private static boolean cancelNext;
    private static String failNext;

    private String openId;
    private String accessToken;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void cancelNextLogin() {
        cancelNext = true;
    }

    public static void failNextLogin(String message) {
        failNext = message;
    }

    static String account(String field, String fallback) {
        return System.getProperty("qq.account." + field, fallback);
    }

    static String tokenOf(String openId) {
        return "token-" + openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        String accountId = account("openid", null);
        return accountId != null && accountId.equals(openId) && tokenOf(accountId).equals(accessToken)
                && expiresAt > System.currentTimeMillis();
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String accountId = account("openid", null);
        final boolean cancel = cancelNext;
        final String fail = failNext;
        cancelNext = false;
        failNext = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel();
                } else if (fail != null || accountId == null) {
                    listener.onError(new UiError(-1, fail != null ? fail : "no QQ account", null));
                } else {
                    try {
                        listener.onComplete(new JSONObject().put("openid", accountId)
                                .put("access_token", tokenOf(accountId))
                                .put("expires_in", String.valueOf(EXPIRES_IN_SECONDS)));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-2, e.getMessage(), null));
                    }
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /**
     * The stand-in answers login straight to its listener, so no result is left to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
