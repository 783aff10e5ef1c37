/*
 * Login screen whose QQ button starts a chain of asynchronous steps: QQ authorization through
 * QqLoginHelper, a QQ profile fetch, then the app's login API call, which runs on an io thread and
 * delivers results on the main thread. On success the user is stored, the session and diary are
 * reloaded, the login is reported to analytics, and ActivityNavigator moves on to the next screen.
 * Every failure along the chain ends in showLoginError, which restores the button. The helper is
 * created in onCreate, and onActivityResult must pass results on to it, because QQ authorization
 * answers through the activity result.
 */
package com.talroren.charingdiary.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.tracker.AnalyticsTracker;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.net.bean.business.LoginRsp;
import com.talroren.charingdiary.ui.ActivityNavigator;
import com.talroren.charingdiary.ui.BaseActivity;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.RecordTransition;
import logging.core.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_by_qq)
    View mLoginByQqView;

    @BindView(R.id.progressBar)
    View mProgressBar;

    /**
     * Holds the QQ session and the pending callback between loginByQQ and onActivityResult, so one
     * instance serves the activity for its whole life.
     */
    private QqLoginHelper qqLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        qqLoginHelper = new QqLoginHelper();
    }

    @OnClick(R.id.login_by_weixin)
    public void loginByWeixin(View btn) {
        Logger.info("loginByWeixin");
    }

    /**
     * The button collapses first, and login starts only when that animation ends; every failure
     * path undoes the collapse through showLoginError.
     */
    @OnClick(R.id.login_by_qq)
    public void loginByQQ(final View btn) {
        Logger.info("loginByQQ");
        RecordTransition.collapse(btn).target(btn).start(new RecordTransition.RecordTransitionCallback() {
            @Override
            public void onTransitionEnd() {
                mProgressBar.setVisibility(View.VISIBLE);
                // With a null user no saved token is applied, so the helper starts authorization
                // unless its session is already valid.
                qqLoginHelper.loginByQQ(LoginActivity.this, null, new QqLoginHelper.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean success, String info) {
                        if (success) {
                            // getUserInfo relies on the session set during authorization; a null
                            // bean means the profile could not be read.
                            qqLoginHelper.getUserInfo(LoginActivity.this, new QqLoginHelper.UserInfoCallback() {
                                @Override
                                public void onUserInfo(final UserInfoBean userInfo) {
                                    if (userInfo != null) {
                                        ApiClient.getInstance().getApiService().login(userInfo)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<LoginRsp>() {
                                                    @Override
                                                    public void call(LoginRsp rsp) {
                                                        // Code 0 means success: the server's user id and the
                                                        // login flag are set on the bean, and the bean is
                                                        // saved before the session and diary are refreshed.
                                                        if (rsp.getRet().getCode() == 0) {
                                                            userInfo.setUserId(rsp.getUserId());
                                                            userInfo.setLogin(true);
                                                            userInfo.save();
                                                            UserSession.getInstance().loadUserInfo();
                                                            DiaryManager.getInstance().refreshUserDiary();
                                                            Answers.getInstance().logLogin(new LoginEvent()
                                                                    .putMethod("QQ")
                                                                    .putSuccess(true)
                                                                    .putCustomAttribute("nickName", userInfo.getNickName())
                                                                    .putCustomAttribute("userId", userInfo.getUserId()));
                                                            // Navigation waits until the fill transition over
                                                            // the progress bar ends; jumpToLockOrMain chooses
                                                            // the next screen.
                                                            RecordTransition.fill(LoginActivity.this, mProgressBar).color(R.color.colorPrimary)
                                                                    .start(new RecordTransition.RecordTransitionCallback() {
                                                                        @Override
                                                                        public void onTransitionEnd() {
                                                                            AnalyticsTracker.signIn("QQ", String.valueOf(userInfo.getUserId()));
                                                                            ActivityNavigator.jumpToLockOrMain(LoginActivity.this);
                                                                        }
                                                                    });
                                                        } else {
                                                            // Any other code shows the server's message instead.
                                                            showLoginError(rsp.getRet().getMsg());
                                                        }

                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        // A network or parsing error takes the same recovery
                                                        // path and shows the exception's message.
                                                        Logger.error(throwable);
                                                        showLoginError(throwable.getMessage());
                                                    }
                                                });
                                    } else {
                                        // A null profile shows a fixed failure message.
                                        showLoginError("登陆失败");
                                    }
                                }
                            });
                        } else {
                            showLoginError(info);
                        }
                    }
                });

            }
        });
    }

    /**
     * Reverses the collapse, growing the button back from a radius of half the progress bar's
     * width (a 48 px bar gives 24), and makes the button visible when done. An empty message falls
     * back to the login_error string.
     */
    private void showLoginError(String errorInfo) {
        RecordTransition.expand(mLoginByQqView).target(mLoginByQqView).radius(mProgressBar.getWidth() / 2).start(new RecordTransition.RecordTransitionCallback() {
            @Override
            public void onTransitionEnd() {
                mLoginByQqView.setVisibility(View.VISIBLE);
            }
        });
        if (CollectionUtils.isNotEmpty(errorInfo)) {
            Snackbar.make(mLoginByQqView, errorInfo, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(mLoginByQqView, R.string.login_error, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Every result goes to the helper, which ignores request codes it does not handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult %d resultCode=%d", requestCode, resultCode);
        qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
