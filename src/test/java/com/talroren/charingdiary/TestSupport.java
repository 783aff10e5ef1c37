/*
 * Base class for the tests. Its hooks reload the user session before each test and, after it,
 * drain the main looper and stop the server if startServer ran. Helpers store a signed-in user
 * (locally or through the server replacement), save diaries, and switch the base URL between the
 * server and a dead port. They also drive the looper until a condition holds and draw lock
 * patterns with touch events. signIn ends with resetSession, so the session singletons see the
 * stored user at once.
 */
package com.talroren.charingdiary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.util.PreferenceUtils;

import diaryserver.DiaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Fixtures shared by the tests: a fresh session, the diary server replacement, a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * Null until startServer runs; stopServer checks it, so tests without a server skip the stop.
     */
    protected DiaryServer server;

    @Before
    public void resetSession() {
        // Reloads from storage, so whatever the previous steps stored or cleared decides the
        // starting user. Refreshing the diary manager afterwards makes it follow that user.
        UserSession.getInstance().loadUserInfo();
        DiaryManager.getInstance().refreshUserDiary();
    }

    @After
    public void stopServer() {
        // runs what a click left posted (Butter Knife re-enables clicks from the looper)
        shadowOf(Looper.getMainLooper()).idle();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server replacement on a free loopback port and points the app at it. */
    protected void startServer() throws Exception {
        server = new DiaryServer(0);
        server.start();
        serverUp();
    }

    protected void serverUp() {
        // Written to preferences, so the choice holds for later requests until serverDown or
        // serverUp changes it again.
        PreferenceUtils.put(MainApplication.getAppContext(), ApiClient.BASE_URL_KEY, server.url());
    }

    /** Points the app at a port where nothing answers. */
    protected void serverDown() {
        PreferenceUtils.put(MainApplication.getAppContext(), ApiClient.BASE_URL_KEY, "http://127.0.0.1:9/");
    }

    /** Stores a signed-in QQ user with the given id, as LoginActivity does after login. */
    protected UserInfoBean signIn(long userId) {
        // The open id is "open" plus the id; for example, signIn(12) stores open12.
        UserInfoBean user = UserInfoBean.makeQQUserInfo("open" + userId, "token-open" + userId, "7776000",
                "", "nick" + userId, "男", "广东", "深圳");
        user.setUserId(userId);
        user.setLogin(true);
        user.save();
        resetSession();
        return user;
    }

    /** Signs in through the server replacement, so that the server knows the user. */
    protected UserInfoBean signInOnServer() {
        UserInfoBean user = UserInfoBean.makeQQUserInfo("open-s", "token-open-s", "7776000", "", "nick", "男", "", "");
        // Blocks on the login call and reuses the id the server assigned. The local record is then
        // built by signIn, so its open id is "open" plus that id, not "open-s".
        return signIn(ApiClient.getInstance().getApiService().login(user).toBlocking().first().getUserId());
    }

    protected static DiaryInfoBean diary(long userId, long time, String text) {
        DiaryInfoBean diary = new DiaryInfoBean();
        diary.setTime(time);
        diary.setText(text);
        diary.setUserId(userId);
        diary.save();
        return diary;
    }

    /**
     * Runs the main looper, its clock 100 ms further each turn, until the condition holds, for at
     * most five seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline; the looper clock advances separately, by 100 ms a turn.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                break;
            }
            // The real sleep gives threads other than the main one, such as calls to the server,
            // time to finish.
            Thread.sleep(10);
        }
        // Rechecked so that a timeout fails the test instead of returning quietly.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Draws a pattern through the given cells (0..8, row by row) on a PatternView. */
    protected static void draw(View view, int... cells) {
        // x and y keep the last cell's point, so the extra final pass lifts the finger where the
        // pattern ended.
        float x = 0, y = 0;
        for (int i = 0; i <= cells.length; i++) {
            if (i < cells.length) {
                // Cell centres on a 3x3 grid. Cell 5 is column 2, row 1, so x = 2.5 * width / 3
                // and y = 1.5 * height / 3.
                x = (cells[i] % 3 + .5f) * view.getWidth() / 3;
                y = (cells[i] / 3 + .5f) * view.getHeight() / 3;
            }
            // Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP. For
            // cells 0,1,2 that gives down on 0, moves to 1 and 2, then up on 2. With no cells,
            // only a down at (0, 0) is sent.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i < cells.length ? 2 : 1, x, y, 0));
        }
    }
}
