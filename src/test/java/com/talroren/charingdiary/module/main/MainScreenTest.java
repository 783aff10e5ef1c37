/*
 * Robolectric tests of MainActivity for a signed-in user. They cover the day-grouped diary list
 * and its paging, the empty view, the header's date, place and weather, and the drawer with its
 * user, diary count, lock switch, logout and feedback, plus the buttons that open input. Each test
 * signs in and seeds data through TestSupport, then calls open(), which builds and starts the
 * activity and takes the location permission request off the started intents; close() runs after
 * every test. New diaries, syncs and count changes are simulated by posting on the default
 * EventBus, and location by the system properties the LocationClient stub reads.
 */
package com.talroren.charingdiary.module.main;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.pgyersdk.activity.FeedbackActivity;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.data.UserDiaryInfo;
import com.talroren.charingdiary.event.DiaryCountEvent;
import com.talroren.charingdiary.event.DiarySyncEvent;
import com.talroren.charingdiary.event.NewDiaryEvent;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.input.InputActivity;
import com.talroren.charingdiary.module.login.LockActivity;
import com.talroren.charingdiary.module.login.LoginActivity;
import com.talroren.charingdiary.util.DateFormatUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, from a signed-in user opening it. */
public class MainScreenTest extends TestSupport {
    /**
     * NOW is noon today, so NOW - 3 hours is 09:00 on the same day, as the morning entry's time
     * check expects, and NOW - DAY falls on yesterday.
     */
    private static final long DAY = 86400000L, NOW = DateFormatUtil.getDayStart(System.currentTimeMillis()) + 12 * 3600000L;
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @After
    public void close() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click re-enabling
        // controller is set only by open(), so every test must call open() or this line throws.
        controller.pause().stop().destroy();
        // Cleared so that the next test's LocationClient reports no location unless that test sets
        // the properties again.
        System.clearProperty("location.address");
        System.clearProperty("location.city");
    }

    private MainActivity open() {
        if (server == null) serverDown();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // Consuming that intent here means later next() calls return only what the test itself
        // started.
        next(); // the location permission request
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started, or null when it started none.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listShowsDaysAndLoadsTheNextSpansAtTheEnd() throws Exception {
        startServer();
        long id = signInOnServer().getUserId();
        DiaryInfoBean noon = diary(id, NOW, "noon");
        noon.setLocation("南山");
        // Four diaries are sent: two today, one 12 days back and one 30 days back. The 30-day one
        // is then deleted locally, so it can arrive only by paging from the server, and waiting
        // for hasMore makes sure the sync saw it.
        for (DiaryInfoBean d : new DiaryInfoBean[]{noon, diary(id, NOW - 3 * 3600000L, "morning"),
                diary(id, NOW - 12 * DAY, "older span"), diary(id, NOW - 30 * DAY, "from server")}) {
            DiaryManager.getInstance().sendDiary(d).toBlocking().first();
        }
        DiaryInfoBean.deleteAll(DiaryInfoBean.class, "text = ?", "from server");
        DiaryManager.getInstance().syncBackground();
        waitFor(() -> DiaryManager.getInstance().isHasMore());

        RecyclerView list = open().findViewById(R.id.recycle_view);
        // Scrolls to the last row on each poll, because the adapter asks for more only when its
        // last row is bound. Three groups means today, the older span and the diary fetched from
        // the server.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 3;
        });
        list.scrollToPosition(0);
        waitFor(() -> list.getChildCount() > 0);
        View today = list.getChildAt(0);
        assertEquals(DateFormatUtil.format(NOW, "dd"), text(today, R.id.date_day));
        assertEquals(DateFormatUtil.format(NOW, "MM月 · EEEE"), text(today, R.id.date_date));
        // Inside a day's card the entries are children of diary_root, oldest first, so morning
        // (09:00) comes before noon.
        View first = ((android.view.ViewGroup) today.findViewById(R.id.diary_root)).getChildAt(0);
        View second = ((android.view.ViewGroup) today.findViewById(R.id.diary_root)).getChildAt(1);
        assertEquals("morning", text(first, R.id.content));
        assertEquals("09:00", text(first, R.id.time));
        // An entry without a location hides its location view; an entry with one shows it after "/
        // ".
        assertEquals(GONE, first.findViewById(R.id.location).getVisibility());
        assertEquals("noon", text(second, R.id.content));
        assertEquals("/ 南山", text(second, R.id.location));
        DiaryListAdapter adapter = (DiaryListAdapter) list.getAdapter();
        assertEquals("older span", adapter.getData().get(1).diarys.get(0).getText());
        assertEquals("from server", adapter.getData().get(2).diarys.get(0).getText());
    }

    @Test
    public void emptyListShowsTheEmptyViewUntilANewEntryOrASync() {
        signIn(1);
        View empty = open().findViewById(R.id.empty_view), fab = a.findViewById(R.id.fab);
        RecyclerView list = a.findViewById(R.id.recycle_view);
        assertEquals(VISIBLE, empty.getVisibility());
        assertEquals(GONE, fab.getVisibility());
        diary(1, NOW, "new");
        // The assertions right after each post rely on the screen reloading from the store before
        // post returns. Both NewDiaryEvent and DiarySyncEvent trigger that reload, here going from
        // one day group to two.
        EventBus.getDefault().post(new NewDiaryEvent());
        assertEquals(GONE, empty.getVisibility());
        assertEquals(VISIBLE, fab.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        diary(1, NOW - DAY, "synced");
        EventBus.getDefault().post(new DiarySyncEvent());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void headerShowsTheDateThenThePlaceAndItsWeather() throws Exception {
        startServer();
        signIn(1);
        System.setProperty("location.address", "深圳市南山区");
        System.setProperty("location.city", "深圳市");
        // Granting coarse location before open lets the activity locate at once, and the
        // LocationClient stub then reports the address set above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        View root = open().getWindow().getDecorView();
        long now = System.currentTimeMillis();
        assertEquals(DateFormatUtil.format(now, "dd"), text(root, R.id.app_bar_content_day));
        assertEquals(DateFormatUtil.format(now, "EEEE"), text(root, R.id.app_bar_content_weak));
        assertEquals(DateFormatUtil.format(now, "yyyy年MM月"), text(root, R.id.app_bar_content_year_month));
        // The header line is the address followed by the weather answered by the started server,
        // so it fills in only after the location arrives.
        waitFor(() -> text(root, R.id.app_bar_content_city_weather).equals("深圳市南山区    阴 23℃"));
    }

    @Test
    public void locationWaitsForThePermission() throws Exception {
        signIn(1);
        System.setProperty("location.address", "深圳市南山区");
        View root = open().getWindow().getDecorView();
        // Lacking the permission, the activity asks for location with request code 2. A denial
        // leaves the header line empty, and a later grant starts locating.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> true);
        assertEquals("", text(root, R.id.app_bar_content_city_weather));
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(root, R.id.app_bar_content_city_weather).startsWith("深圳市南山区"));
    }

    @Test
    public void drawerShowsTheUserOpensOnMenuAndSetsTheLock() throws Exception {
        signIn(1);
        View header = ((NavigationView) open().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("nick1", text(header, R.id.name));
        assertEquals("共 0 篇日记", text(header, R.id.count_diary));
        // The header count comes from the stored user info: writing 7, refreshing the manager and
        // posting DiaryCountEvent moves the text from 0 to 7.
        new UserDiaryInfo(1).setDiaryCount(7);
        DiaryManager.getInstance().refreshUserDiary();
        EventBus.getDefault().post(new DiaryCountEvent());
        assertEquals("共 7 篇日记", text(header, R.id.count_diary));

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        shadowOf(a).clickMenuItem(R.id.action_menu);
        // computeScroll advances the drawer's slide on each poll. The menu action opens the drawer
        // at the END edge, and back closes it without finishing the activity.
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.END); });
        a.onBackPressed();
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(Gravity.END); });
        assertFalse(a.isFinishing());

        Switch lock = a.findViewById(R.id.nav_lock_switch);
        assertFalse(lock.isChecked());
        // With the lock off, the row starts LockActivity for result with request code 1 in
        // MODE_RESET. An OK result, with the lock stored on, checks the switch.
        a.findViewById(R.id.nav_lock).performClick();
        ShadowActivity.IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LockActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals(1, set.requestCode);
        assertEquals(LockActivity.MODE_RESET, set.intent.getIntExtra("Intent_Mode", 0));
        DiaryManager.getInstance().setLock(true);
        shadowOf(a).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertTrue(lock.isChecked());

        waitFor(() -> true);
        // With the lock on, the row starts MODE_DISABLE instead. The cancelled result keeps the
        // switch checked even though the stored lock was turned off, so here the switch follows
        // the result code.
        a.findViewById(R.id.nav_lock).performClick();
        Intent disable = next();
        assertEquals(LockActivity.MODE_DISABLE, disable.getIntExtra("Intent_Mode", 0));
        DiaryManager.getInstance().setLock(false);
        shadowOf(a).receiveResult(disable, Activity.RESULT_CANCELED, null);
        assertTrue(lock.isChecked());
    }

    @Test
    public void logoutAsksAndSignsOutOnlyWhenConfirmed() throws Exception {
        signIn(1);
        // The negative button keeps the session and starts nothing; the positive one signs out,
        // starts LoginActivity and finishes the screen.
        open().findViewById(R.id.nav_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(UserSession.getInstance().isLogin());
        assertNull(next());
        waitFor(() -> true);
        a.findViewById(R.id.nav_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        signIn(1);
        open().findViewById(R.id.nav_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fabAndStartButtonOpenInputAfterTheTransition() throws Exception {
        signIn(1);
        open();
        for (int id : new int[]{R.id.fab, R.id.start_record_btn}) {
            // Nothing starts at the click itself; InputActivity starts only once the transition
            // has run, which the poll waits for, for both the fab and the start button.
            a.findViewById(id).performClick();
            assertNull(next());
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(InputActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void startSendsUnsentDiariesAndRefreshesTheCount() throws Exception {
        startServer();
        long id = signInOnServer().getUserId();
        // The sent diary is wiped locally and an unsent one is stored. Opening the screen must
        // then upload the unsent diary, giving it a backup flag and a server id, and refresh the
        // count.
        DiaryManager.getInstance().sendDiary(diary(id, NOW - DAY, "sent")).toBlocking().first();
        DiaryInfoBean.deleteAll(DiaryInfoBean.class);
        diary(id, NOW, "unsent");
        View header = ((NavigationView) open().findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> {
            DiaryInfoBean d = DiaryInfoBean.listAll(DiaryInfoBean.class).get(0);
            return d.isBackup() && d.getDiaryId() != 0;
        });
        // Either total is accepted, because the count may be read before or after the unsent diary
        // reaches the server.
        waitFor(() -> text(header, R.id.count_diary).matches("共 [12] 篇日记"));
        // the server's older diary is fetched, or will be
        waitFor(() -> DiaryManager.getInstance().isHasMore() || DiaryInfoBean.count(DiaryInfoBean.class) == 2);
    }
}
