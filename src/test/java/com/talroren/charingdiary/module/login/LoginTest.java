/*
 * Runs LoginActivity's QQ login against the server replacement. The qq.account.openid property
 * gives the open id the login returns, and the server hands back the user id. The activity then
 * opens MainActivity, or LockActivity for a user with a lock. Failures of the QQ step, of the
 * connection and of the server call must each bring the QQ button back with a snackbar message.
 */
package com.talroren.charingdiary.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talroren.charingdiary.MainApplication;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.main.MainActivity;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.util.PreferenceUtils;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends TestSupport {
    private Activity login;

    @Before
    public void openLogin() throws Exception {
        startServer();
        // Set before the activity is built and cleared after each test, so other tests see no
        // account.
        System.setProperty("qq.account.openid", "qq1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void noAccount() {
        System.clearProperty("qq.account.openid");
    }

    private Intent loginOpens() throws Exception {
        login.findViewById(R.id.login_by_qq).performClick();
        // Peeks, so the started intent is still there to be taken on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void qqLoginStoresTheServersUserAndOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), loginOpens().getComponent().getClassName());
        // Reloads the session from storage, to check what the login stored rather than what is
        // held in memory.
        resetSession();
        UserInfoBean user = UserSession.getInstance().getUserInfo();
        assertEquals("qq1", user.getLoginBean().getOpenId());
        // Logging in again returns the same id, so the stored id is the one the server assigned.
        assertEquals(ApiClient.getInstance().getApiService().login(user).toBlocking().first().getUserId(), user.getUserId());
    }

    @Test
    public void aUserWithALockIsAskedForThePattern() throws Exception {
        // The same open id as signInOnServer, so the login below reaches the user who owns the
        // lock.
        System.setProperty("qq.account.openid", "open-s");
        signInOnServer();
        DiaryManager.getInstance().setLock(true);
        // Logout and refresh leave the lock setting stored under the user's id, where the next
        // login finds it.
        UserSession.getInstance().logout();
        DiaryManager.getInstance().refreshUserDiary();
        assertEquals(LockActivity.class.getName(), loginOpens().getComponent().getClassName());
    }

    @Test
    public void failuresBringTheButtonBackWithTheMessage() throws Exception {
        Tencent.cancelNextLogin();
        fails("登录被取消");
        serverDown();
        // Port 9 refuses the connection, and the snackbar shows the connection failure's own text.
        fails("Failed to connect to /127.0.0.1:9");
        // A base URL with an extra path segment reaches the server but matches no known call.
        PreferenceUtils.put(MainApplication.getAppContext(), ApiClient.BASE_URL_KEY, server.url() + "x/");
        fails("no such call: /x/login");
        assertFalse(UserSession.getInstance().isLogin());
        login.findViewById(R.id.login_by_weixin).performClick();
        // The login_by_weixin button starts no activity.
        waitFor(() -> shadowOf(login).getNextStartedActivity() == null);
    }

    private void fails(String message) throws Exception {
        View qq = login.findViewById(R.id.login_by_qq);
        qq.performClick();
        // Both must hold: the button is visible again and the snackbar shows exactly this message.
        waitFor(() -> {
            TextView text = login.findViewById(android.support.design.R.id.snackbar_text);
            return qq.getVisibility() == View.VISIBLE && text != null && message.equals(text.getText().toString());
        });
    }
}
