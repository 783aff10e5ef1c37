/*
 * A Sugar-persisted profile of a user signed in through QQ: makeQQUserInfo fills the profile and
 * token fields, setUserId and setLogin record the server id and sign-in state, and save writes the
 * record. UserSession finds the current user by the login column.
 */
package com.talroren.charingdiary.data;

import com.orm.SugarRecord;

/**
 * The signed-in user, stored by Sugar. The login fields are columns of this record; getLoginBean
 * hands them out together.
 */
public class UserInfoBean extends SugarRecord {
    private String type;
    private String openId;
    private String accessToken;
    private String expires;
    private String nickName;
    private String figureUrl;
    private String gender;
    private String province;
    private String city;
    /**
     * The server-side id; 0 until setUserId is called, which is also what UserSession reports when
     * nobody is signed in.
     */
    private long userId;
    /**
     * UserSession queries this column for 1; only a record saved with it set counts as signed in.
     */
    private boolean login;

    public UserInfoBean() {
    }

    /**
     * Leaves userId at 0 and login false and writes nothing to the database; the caller sets both
     * and calls save.
     */
    public static UserInfoBean makeQQUserInfo(String openId, String token, String expires, String figUrl,
                                              String nickName, String gender, String province, String city) {
        UserInfoBean bean = new UserInfoBean();
        bean.type = "QQ";
        bean.openId = openId;
        bean.accessToken = token;
        bean.expires = expires;
        bean.figureUrl = figUrl;
        bean.nickName = nickName;
        bean.gender = gender;
        bean.province = province;
        bean.city = city;
        return bean;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds a new LoginBean from the current field values on each call, so an earlier copy does
     * not follow later changes to this record.
     */
    public LoginBean getLoginBean() {
        return new LoginBean(openId, accessToken, expires);
    }

    public String getNickName() {
        return nickName;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Immutable; it can only be constructed from within this package.
     */
    public static class LoginBean {
        private final String openId;
        private final String accessToken;
        private final String expires;

        LoginBean(String openId, String accessToken, String expires) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.expires = expires;
        }

        public String getOpenId() {
            return openId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpires() {
            return expires;
        }
    }
}
