/*
 * Starts the diary server replacement, stores its URL as the app's base URL, then follows up to
 * ten screens from the launcher intent. Each screen's activity is built and set up, and the main
 * looper runs until the activity starts another one or about five seconds of looper time pass.
 * Then the screen's visible texts are printed. The intent read back from the shadow drives the
 * next turn, so the chain stops at the first screen that starts nothing.
 */
package com.talroren.charingdiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.util.PreferenceUtils;

import diaryserver.DiaryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: the start command of README. It starts the diary server replacement on a loopback
 * port, launches the manifest's launcher activity under Robolectric and follows the screens that
 * open one after another, printing each and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 unless the server.port system property gives one; the printed URL shows which
        // port was actually taken.
        DiaryServer server = new DiaryServer(Integer.getInteger("server.port", 0));
        server.start();
        PreferenceUtils.put(MainApplication.getAppContext(), ApiClient.BASE_URL_KEY, server.url());
        System.out.println("diary server on " + server.url());

        // Null when the manifest has no launcher activity, in which case the loop never runs.
        Intent intent = MainApplication.getAppContext().getPackageManager()
                .getLaunchIntentForPackage(MainApplication.getAppContext().getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Cleared so that only an activity started by this screen moves the loop on.
            intent = null;
            // Up to 50 turns, each 100 ms of looper time plus 20 ms of real sleep for other
            // threads. The turns end early once the screen has started another activity.
            for (int turn = 0; turn < 50 && intent == null; turn++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            StringBuilder shows = new StringBuilder();
            texts(activity.getWindow().getDecorView(), shows);
            System.out.println("screen " + activity.getClass().getSimpleName() + " shows:" + shows);
        }
        server.stop();
    }

    /**
     * Appends the non-empty text of each visible view, depth first, as " [text]". An invisible
     * view hides its whole subtree, because the method returns before visiting its children.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
