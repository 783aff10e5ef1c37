/*
 * Shows the splash image and leaves only after two things finish: a 1.5-second delay posted on the
 * image view and a check of any saved login. Each one sets its flag and calls navigateIfReady,
 * which acts only once both flags are set. It then goes to the lock or main screen if the session
 * is still logged in, or to login otherwise. A saved QQ or WX login is run again through
 * QqLoginHelper and logged out if it fails, and activity results are forwarded to that helper.
 */
package com.talroren.charingdiary.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analytics.tracker.AnalyticsTracker;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.module.login.QqLoginHelper;
import com.talroren.charingdiary.ui.ActivityNavigator;
import com.talroren.charingdiary.ui.BaseActivity;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.splash_bg)
    ImageView mImageView;

    /**
     * Both flags must be true before navigating; which one finishes first does not matter.
     */
    private boolean authDone = false;
    private boolean delayDone = false;

    private QqLoginHelper qqLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Created before any login starts, so it is ready when results come back through
        // onActivityResult.
        qqLoginHelper = new QqLoginHelper();

        // If the login check ends at 300 ms, navigation waits for this run at 1500 ms. If the
        // check takes 2 s, this run only sets its flag, and the login callback navigates.
        mImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("delay done");
                delayDone = true;
                navigateIfReady();
            }
        }, 1500);

        if (UserSession.getInstance().isLogin()) {
            Timber.d("has login status, need check");
            UserInfoBean userInfoBean = UserSession.getInstance().getUserInfo();
            if (userInfoBean != null) {
                if ("QQ".equals(userInfoBean.getType())) {
                    // Runs the saved QQ login again; the callback reports whether it still works.
                    qqLoginHelper.loginByQQ(this, userInfoBean, new QqLoginHelper.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean success, String message) {
                            if (!success) {
                                // 登录失败
                                UserSession.getInstance().logout();
                            }
                            authDone = true;
                            navigateIfReady();
                        }
                    });
                } else if ("WX".equals(userInfoBean.getType())) {
                    // A WX session goes through the same helper by its Weixin login.
                    qqLoginHelper.loginByWeixin(this, userInfoBean, new QqLoginHelper.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean success, String message) {
                            if (!success) {
                                // 登录失败
                                UserSession.getInstance().logout();
                            }
                            authDone = true;
                            navigateIfReady();
                        }
                    });
                } else {
                    // A session of no known type can't be checked again, so it counts as a failed
                    // login; the delay then sends the user to login.
                    UserSession.getInstance().logout();
                    authDone = true;
                }
            }
        } else {
            Timber.d("no login status");
            // With no session there is nothing to check, so only the delay holds back navigation.
            authDone = true;
            navigateIfReady();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult %d %d", requestCode, resultCode);
        // Results go to qqLoginHelper before the base class, since the login started here may
        // report back through them.
        qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from both completion paths; it does nothing until both flags are set.
     */
    private void navigateIfReady() {
        if (authDone && delayDone) {
            if (UserSession.getInstance().isLogin()) {
                // Before leaving, a sign-in is reported to analytics with the session's user id.
                AnalyticsTracker.signIn("QQ", String.valueOf(UserSession.getInstance().getUserId()));
                ActivityNavigator.jumpToLockOrMain(this);
            } else {
                ActivityNavigator.jumpToLogin(this);
            }
        }
    }
}
