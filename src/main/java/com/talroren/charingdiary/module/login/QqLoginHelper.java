/*
 * Wraps the Tencent QQ SDK for login. loginByQQ reports success at once when the SDK already has a
 * valid session; otherwise it starts authorization, whose outcome reaches uiListener through
 * onActivityResult. uiListener applies the returned token, then calls the single pending
 * loginCallback and clears it. getUserInfo then reads the QQ profile with that session and builds
 * a UserInfoBean from it. The Tencent instance is created lazily on first use and then kept, so
 * the session carries over between these calls.
 */
package com.talroren.charingdiary.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talroren.charingdiary.MainApplication;
import com.talroren.charingdiary.data.UserInfoBean;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import logging.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper {
    /**
     * Created on the first loginByQQ or logout call; getUserInfo treats null as having no session.
     */
    private Tencent tencent;

    /**
     * Holds at most one pending login: a second loginByQQ overwrites it, and each listener path
     * nulls it after calling it.
     */
    private LoginCallback loginCallback;

    public void loginByWeixin(Activity activity, UserInfoBean user, LoginCallback callback) {
        Logger.info("loginByWeixin");
        if (callback != null) {
            callback.onLoginResult(false, "");
        }
    }

    public void loginByQQ(Activity activity, UserInfoBean user, LoginCallback callback) {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        // A saved QQ user restores its openid and token, so a session that is still valid skips
        // the authorization screen.
        if (user != null && user.getType().equals("QQ")) {
            tencent.setOpenId(user.getLoginBean().getOpenId());
            tencent.setAccessToken(user.getLoginBean().getAccessToken(), user.getLoginBean().getExpires());
        }
        loginCallback = callback;
        // With a valid session the callback is answered synchronously, before loginByQQ returns.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", uiListener);
        } else {
            if (loginCallback != null) {
                loginCallback.onLoginResult(true, "");
                loginCallback = null;
            }
        }
    }

    public void logout() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainApplication.getAppContext());
        }
        tencent.logout(MainApplication.getAppContext());
    }

    /**
     * Applies the token only when access_token, expires_in and openid are all non-empty; a missing
     * key throws JSONException, which is caught, and the session is left unchanged.
     */
    private void saveAuthToken(JSONObject response) {
        try {
            String token = response.getString("access_token");
            String expires_in = response.getString("expires_in");
            String openId = response.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires_in);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed to the SDK, which then calls uiListener; all
        // others are ignored.
        if (requestCode == 10100 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Each outcome calls the pending callback at most once and then clears it; cancel and error
     * report failure along with a text.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            Logger.info("loginByQQ onCancel");
            if (loginCallback != null) {
                loginCallback.onLoginResult(false, "登录被取消");
            }
            loginCallback = null;
        }

        @Override
        public void onComplete(Object response) {
            Logger.info("loginByQQ onComplete");

            // The token is applied before success is reported, so getUserInfo sees a valid
            // session.
            saveAuthToken((JSONObject) response);

            if (loginCallback != null) {
                loginCallback.onLoginResult(true, "");
            }
            loginCallback = null;
        }

        @Override
        public void onError(UiError error) {
            Logger.info("loginByQQ onError %s", error.errorMessage);
            if (loginCallback != null) {
                loginCallback.onLoginResult(false, error.errorMessage);
            }
            loginCallback = null;
        }
    };

    /**
     * Returns null at once when there is no valid session; otherwise each listener outcome ends in
     * exactly one onUserInfo call, which is null unless ret is 0 and every field parses.
     */
    public void getUserInfo(Context context, final UserInfoCallback callback) {
        if (tencent != null && tencent.isSessionValid()) {
            UserInfo info = new UserInfo(context, tencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Logger.info("getUserInfoFromQQ onError %s", e.errorMessage);
                    if (callback != null) {
                        callback.onUserInfo(null);
                    }
                }

                @Override
                public void onCancel() {
                    Logger.info("getUserInfoFromQQ onCancel");
                    if (callback != null) {
                        callback.onUserInfo(null);
                    }
                }

                @Override
                public void onComplete(Object response) {
                    Logger.info("getUserInfoFromQQ %s", response);
                    JSONObject object = (JSONObject) response;
                    try {
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            // Only the avatar URL is optional; a missing nickname, gender,
                            // province or city throws, and the callback then gets null.
                            String figUrl = object.has("figureurl_qq_2") ? object.getString("figureurl_qq_2") : "";
                            String nickName = object.getString("nickname");
                            String gender = object.getString("gender");
                            String province = object.getString("province");
                            String city = object.getString("city");
                            // Credentials come from the SDK session, with the expiry converted to
                            // a string.
                            UserInfoBean bean = UserInfoBean.makeQQUserInfo(
                                    tencent.getOpenId(),
                                    tencent.getAccessToken(),
                                    String.valueOf(tencent.getExpiresIn()),
                                    figUrl,
                                    nickName,
                                    gender,
                                    province,
                                    city
                            );
                            if (callback != null) {
                                callback.onUserInfo(bean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onUserInfo(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onUserInfo(null);
                        }
                    }
                }
            });
        } else {
            Logger.debug("mTencent Session is inValid");
            if (callback != null) {
                callback.onUserInfo(null);
            }
        }
    }

    public interface UserInfoCallback {
        void onUserInfo(UserInfoBean info);
    }

    public interface LoginCallback {
        void onLoginResult(boolean success, String info);
    }
}
