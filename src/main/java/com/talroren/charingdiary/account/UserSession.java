/*
 * Tracks the signed-in user as a lazy singleton that reads, on creation and on each later
 * loadUserInfo call, the stored user record whose login flag is set; logout clears that flag and
 * also signs out of QQ.
 */
package com.talroren.charingdiary.account;

import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.module.login.QqLoginHelper;

import java.util.List;

/**
 * The signed-in user: the stored UserInfoBean whose login flag is set.
 */
public class UserSession {
    private static UserSession instance;

    private UserInfoBean userInfo;

    private UserSession() {
        loadUserInfo();
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void loadUserInfo() {
        List<UserInfoBean> users = UserInfoBean.find(UserInfoBean.class, "LOGIN = ?", "1");
        // When several records carry the flag, the last one in the query result wins; with none,
        // userInfo becomes null and isLogin turns false.
        userInfo = users.isEmpty() ? null : users.get(users.size() - 1);
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 0 stands for no signed-in user, and DiaryManager's per-user queries then run with that id.
     */
    public long getUserId() {
        return userInfo != null ? userInfo.getUserId() : 0;
    }

    public void logout() {
        if (userInfo != null) {
            userInfo.setLogin(false);
            userInfo.save();
            userInfo = null;
        }
        // The QQ sign-out runs even when no user record was loaded.
        new QqLoginHelper().logout();
    }
}
