package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the QQ open SDK's profile call: answers the profile of the account that the
 * qq.account.* settings describe, ret 100030 for a token of another open id.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = System.getProperty("qq.account.openid");
                try {
                    JSONObject profile = new JSONObject();
                    if (openId == null || !openId.equals(token.getOpenId())) {
                        profile.put("ret", 100030).put("msg", "token not authorized");
                    } else {
                        profile.put("ret", 0)
                                .put("nickname", System.getProperty("qq.account.nickname", openId))
                                .put("gender", System.getProperty("qq.account.gender", "男"))
                                .put("province", System.getProperty("qq.account.province", ""))
                                .put("city", System.getProperty("qq.account.city", ""));
                        String figureUrl = System.getProperty("qq.account.figureurl");
                        if (figureUrl != null) {
                            profile.put("figureurl_qq_2", figureUrl);
                        }
                    }
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(-2, e.getMessage(), null));
                }
            }
        });
    }
}
