/*
 * Drives InputActivity through its toolbar, its toggles and the activities it starts. Results from
 * the place list, image selector, picture deletion and permission requests are handed back with
 * receiveResult. Location and image selection read system properties set here, and weather and
 * saved diaries come from the server replacement. A static draft field carries an unsaved diary
 * from one editor to the next, so clear() resets both properties and draft after each test.
 */
package com.talroren.charingdiary.module.input;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talroren.charingdiary.R;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.event.NewDiaryEvent;
import com.talroren.charingdiary.module.common.ImageDeleteActivity;
import com.talroren.charingdiary.util.PreferenceUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class InputActivityTest extends TestSupport {
    /**
     * Set by the EventBus subscriber below. The default posting thread mode delivers the event
     * during the click, so it can be asserted right after.
     */
    private boolean posted;

    @Subscribe
    public void on(NewDiaryEvent e) {
        posted = true;
    }

    @After
    public void clear() throws Exception {
        // These properties would otherwise carry place and picture data into later tests.
        for (String p : new String[]{"location.address", "location.city", "location.pois", "image.selector.dir"}) {
            System.clearProperty(p);
        }
        // The draft lives in a static field; without this, a test's unsaved text would reappear in
        // the next test's editor.
        Field draft = InputActivity.class.getDeclaredField("savedDiary");
        draft.setAccessible(true);
        draft.set(null, null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static InputActivity input() {
        return open(InputActivity.class, null);
    }

    /** Clicks, then idles, so that ButterKnife's debouncing takes the next click. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The pois string becomes the nearby places after the address row. For example, "科技园|深圳湾"
     * gives two rows, and an empty string gives none.
     */
    private static void located(String pois) {
        System.setProperty("location.address", "南山区");
        System.setProperty("location.city", "深圳市");
        System.setProperty("location.pois", pois);
    }

    /**
     * Permissions not granted here make the activity start the system permission request instead
     * of its picker, which the last test relies on.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void doneSavesAndSendsOnlyTextThatIsNotBlank() throws Exception {
        startServer();
        long userId = signInOnServer().getUserId();
        EventBus.getDefault().register(this);
        InputActivity a = input();
        // Idles so the toolbar menu is built before the done item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem done = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_done);
        ((TextView) a.findViewById(R.id.input_edit)).setText(" \n");
        assertFalse(done.isEnabled());
        // The click reaches the activity even though the item is disabled. The activity answers
        // blank text (spaces and a newline) with a toast and stays open.
        shadowOf(a).clickMenuItem(R.id.action_done);
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((TextView) a.findViewById(R.id.input_edit)).setText(" hi");
        assertTrue(done.isEnabled());
        shadowOf(a).clickMenuItem(R.id.action_done);
        EventBus.getDefault().unregister(this);
        assertTrue(a.isFinishing() && posted);
        // The upload runs off the main thread, so the test waits until the stored diary is marked
        // as backed up before reading its server id.
        waitFor(() -> DiaryInfoBean.first(DiaryInfoBean.class).isBackup());
        DiaryInfoBean saved = DiaryInfoBean.first(DiaryInfoBean.class);
        // Saved as typed, leading space included; only the blank check ignores whitespace.
        assertEquals(" hi", saved.getText());
        assertEquals(userId, saved.getUserId());
        assertNotEquals(0, saved.getDiaryId());
    }

    @Test
    public void upKeepsTheDraftForTheNextEditorAndSavingClearsIt() throws Exception {
        startServer();
        signInOnServer();
        located("");
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        InputActivity a = input();
        ((TextView) a.findViewById(R.id.input_edit)).setText("draft");
        click(a, R.id.checkbox_weather);
        click(a, R.id.checkbox_location);
        // Answers the place request as LocationSelectedActivity would, with the place under
        // LOCATION_SELECTED.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("LOCATION_SELECTED", "南山区"));
        click(a, R.id.checkbox_camera);
        // Answers the image request with a one-item outputList; the path is never opened before
        // the preview check.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singleton("/p.jpg"))));
        // Waits for the weather from the server replacement, so that it is part of the draft when
        // the editor closes.
        waitFor(() -> text(a, R.id.weather_text).equals("阴 23℃"));
        // Up finishes the editor but keeps text, place, weather and picture as the draft that b
        // restores.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());

        InputActivity b = input();
        assertEquals("draft", text(b, R.id.input_edit));
        assertEquals("南山区", text(b, R.id.location_text));
        assertEquals("阴 23℃", text(b, R.id.weather_text));
        click(b, R.id.icon);
        assertEquals("/p.jpg", shadowOf(b).getNextStartedActivity().getStringExtra("previewUrl"));
        shadowOf(b).clickMenuItem(R.id.action_done);
        // Done saved the draft and cleared it, so a third editor starts empty.
        assertEquals("", text(input(), R.id.input_edit));
    }

    @Test
    public void weatherToggleShowsTheCitysWeatherAndIsRemembered() throws Exception {
        startServer();
        signInOnServer();
        located("");
        InputActivity a = input();
        // Turning weather on fetches it, and the second editor shows it too because the choice is
        // stored.
        click(a, R.id.checkbox_weather);
        waitFor(() -> text(a, R.id.weather_text).equals("阴 23℃"));
        InputActivity b = input();
        waitFor(() -> text(b, R.id.weather_text).equals("阴 23℃"));
        click(b, R.id.checkbox_weather);
        assertEquals("", text(b, R.id.weather_text));
        // The default true is passed so that reading false proves the off state was written.
        assertEquals(false, PreferenceUtils.get(b, "default_has_weather", true));
    }

    @Test
    public void placeListOffersNoPlaceTheAddressAndNearbyPlaces() throws Exception {
        signIn(1);
        located("科技园|深圳湾");
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        InputActivity a = input();
        // First pick: nothing is chosen yet, so the no-place row 0 is preselected. Tapping row 2
        // picks the first nearby place.
        pickPlace(a, 2, 0);
        assertEquals("科技园", text(a, R.id.location_text));
        // Second pick: the current place, row 2, is preselected, and tapping row 0 clears the
        // place.
        pickPlace(a, 0, 2);
        assertEquals("", text(a, R.id.location_text));
    }

    /** Taps a row of the place list, checking the rows and which one is preselected. */
    private static void pickPlace(InputActivity a, int row, int selected) throws Exception {
        click(a, R.id.checkbox_location);
        Intent i = shadowOf(a).getNextStartedActivity();
        LocationSelectedActivity l = open(LocationSelectedActivity.class, i);
        RecyclerView list = l.findViewById(R.id.list);
        // Four rows: the no-place row, the address, then the two places from location.pois.
        waitFor(() -> list.getChildCount() == 4);
        String rows = "";
        for (int r = 0; r < 4; r++) {
            rows += ((TextView) list.getChildAt(r).findViewById(R.id.text)).getText() + "|";
        }
        assertEquals("不显示位置|南山区|科技园|深圳湾|", rows);
        assertTrue(list.getChildAt(selected).isActivated());
        list.getChildAt(row).performClick();
        // Hands LocationSelectedActivity's result back to the editor, as the system would after it
        // finishes.
        shadowOf(a).receiveResult(i, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
    }

    @Test
    public void pickedPictureIsShownAndDroppedOnlyWhenDeleteIsConfirmed() throws Exception {
        signIn(1);
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // One byte is enough for the file to be listed from the directory set below.
        Files.write(pic.toPath(), new byte[]{1});
        System.setProperty("image.selector.dir", pic.getParent());
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        InputActivity a = input();
        click(a, R.id.checkbox_camera);
        Intent i = shadowOf(a).getNextStartedActivity();
        Activity s = open(ImageSelectorActivity.class, i);
        ListView files = (ListView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        files.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        ImageView icon = a.findViewById(R.id.icon);
        // The picture loads asynchronously, so the test waits until the icon has a drawable.
        waitFor(() -> icon.getDrawable() != null);

        // Cancel keeps the picture, since the next tap still opens deletion for the same path.
        // Confirm drops it, and the icon falls back to a plain color drawable.
        assertEquals(pic.getPath(), deletePicture(a, AlertDialog.BUTTON_NEGATIVE));
        assertEquals(pic.getPath(), deletePicture(a, AlertDialog.BUTTON_POSITIVE));
        assertTrue(icon.getDrawable() instanceof ColorDrawable);
    }

    /** Opens the picture for deletion, answers the dialog and hands the result back. */
    private static String deletePicture(InputActivity a, int button) {
        click(a, R.id.icon);
        Intent d = shadowOf(a).getNextStartedActivity();
        Activity del = open(ImageDeleteActivity.class, d);
        shadowOf(del).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the result code is passed, so the editor decides from it alone whether to drop the
        // picture.
        shadowOf(a).receiveResult(d, shadowOf(del).getResultCode(), null);
        return d.getStringExtra("previewUrl");
    }

    @Test
    public void permissionRequestsOpenTheirOwnPickerOnlyWhenGranted() {
        signIn(1);
        InputActivity a = input();
        click(a, R.id.checkbox_location);
        // Result 0 is PackageManager.PERMISSION_GRANTED for both location permissions, so the
        // place list opens.
        answer(a, 0, 0);
        assertEquals(LocationSelectedActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.checkbox_camera);
        // -1 is PERMISSION_DENIED for the second permission, so the image picker is never started.
        answer(a, 0, -1);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Answers the pending permission request as the system does. */
    private static void answer(Activity a, int... results) {
        // The permission request shows up as a started activity. Its result carries the request
        // extras, with null names matching the number of results.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[results.length])
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
