/*
 * Tests where SplashActivity sends the user after its delay. Nobody signed in, or a stored session
 * that can't be accepted, leads to LoginActivity. An accepted session leads to MainActivity, or to
 * LockActivity in check mode when a lock is set. The qq.account.openid property decides whether
 * the signed-in QQ account is accepted and is cleared after each test.
 */
package com.talroren.charingdiary.module.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.login.LockActivity;
import com.talroren.charingdiary.module.login.LoginActivity;
import com.talroren.charingdiary.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class SplashTest extends TestSupport {
    @After
    public void noAccount() {
        System.clearProperty("qq.account.openid");
    }

    /**
     * Builds a fresh splash on each call and waits for the first activity it starts.
     */
    private static Intent next() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity();
    }

    @Test
    public void nobodySignedInGoesToLoginAfterTheDelay() {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Nothing has started at 1400 ms but LoginActivity has by 1600 ms, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(splash.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptedQqUserGoesToMainOrToTheLock() throws Exception {
        signIn(7);
        System.setProperty("qq.account.openid", "open7");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // Once a lock key is stored and the lock turned on, the same accepted user goes to
        // LockActivity in MODE_CHECK.
        DiaryManager.getInstance().setLockKey("0-1-2");
        DiaryManager.getInstance().setLock(true);
        Intent lock = next();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LockActivity.MODE_CHECK, lock.getIntExtra("Intent_Mode", 0));
    }

    @Test
    public void refusedOrUncheckableSessionSignsOutToLogin() throws Exception {
        // Without the openid property the session is refused and signed out, and the sign-out
        // still holds after resetSession.
        signIn(7);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLogin());
        resetSession();
        assertFalse(UserSession.getInstance().isLogin());

        // A stored user marked signed in but with no type set is signed out to login as well.
        UserInfoBean typeless = new UserInfoBean();
        typeless.setLogin(true);
        typeless.save();
        resetSession();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLogin());
    }
}
