/*
 * Static helpers that start the next screen and finish the current one, so Back never returns to a
 * screen left this way. jumpToLockOrMain reads the lock setting of the user DiaryManager currently
 * holds.
 */
package com.talroren.charingdiary.ui;

import android.app.Activity;
import android.content.Intent;

import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.login.LockActivity;
import com.talroren.charingdiary.module.login.LoginActivity;
import com.talroren.charingdiary.module.main.MainActivity;

/**
 * Moves from one screen to the next, closing the one it leaves.
 */
public class ActivityNavigator {

    public static void jumpToLogin(Activity activity) {
        jump(activity, new Intent(activity, LoginActivity.class));
    }

    public static void jumpToMain(Activity activity) {
        jump(activity, new Intent(activity, MainActivity.class));
    }

    /**
     * A user with a lock draws the pattern first; else the main screen opens.
     */
    public static void jumpToLockOrMain(Activity activity) {
        // DiaryManager must have been refreshed after sign-in, or the previous user's lock setting
        // decides.
        if (DiaryManager.getInstance().isHasLock()) {
            Intent intent = new Intent(activity, LockActivity.class);
            // LockActivity reads this extra to pick its mode.
            intent.putExtra("Intent_Mode", LockActivity.MODE_CHECK);
            jump(activity, intent);
        } else {
            jumpToMain(activity);
        }
    }

    private static void jump(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Finished right after starting, so the caller's screen leaves the back stack.
        activity.finish();
    }
}
