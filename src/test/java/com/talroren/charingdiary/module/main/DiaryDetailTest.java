/*
 * Opens MainActivity on diaries sent to the server replacement, then taps a row to open
 * DiaryDetailActivity. It checks the pages' order and start position, their date, weather, place
 * and picture fields, text copying, picture preview and deletion. openMain must run first in every
 * test, since it creates the controller that closeMain destroys. detail() and page() then take the
 * started intent and scroll the pager so the wanted page is bound.
 */
package com.talroren.charingdiary.module.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.common.ImagePreviewActivity;
import com.talroren.charingdiary.net.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;

import uk.co.senab.photoview.PhotoView;

public class DiaryDetailTest extends TestSupport {
    /**
     * Local time of the rich diary. Calendar months count from zero, so month index 2 is shown as
     * 03月.
     */
    private static final long T = new GregorianCalendar(2024, 2, 5, 9, 30).getTimeInMillis();
    private ActivityController<MainActivity> main;
    private File pic;

    @After
    public void closeMain() {
        // Assumes openMain ran; every test here calls it first.
        main.destroy();
    }

    /**
     * Three sent diaries of the signed-in user, and one of another user. The main list shows the
     * day after T (a plain diary at 08:30, then one with only a server picture) and day T (one with
     * weather, place and a local picture).
     */
    private void openMain() throws Exception {
        startServer();
        long id = signInOnServer().getUserId();
        // An empty file that exists, so the rich diary's local picture is found.
        pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        pic.createNewFile();
        DiaryInfoBean rich = diary(id, T, "rich");
        rich.setWeather("阴 23℃");
        rich.setLocation("南山区");
        rich.setLocalImgPath(pic.getPath());
        // 86400000 ms is one day, so this diary falls on the day after T.
        DiaryInfoBean url = diary(id, T + 86400000, "url");
        // This local path does not exist, so the picture falls back to the server URL.
        url.setLocalImgPath("/no/such.jpg");
        url.setImgUrl("http://127.0.0.1/pic.jpg");
        // T + 82800000 is 23 hours later: 08:30 on the day after T. Each send blocks until the
        // server answers before the next one starts.
        for (DiaryInfoBean d : new DiaryInfoBean[]{rich, url, diary(id, T + 82800000, "plain")}) {
            DiaryManager.getInstance().sendDiary(d).toBlocking().first();
        }
        // Stored but never sent, and owned by user 99; the detail's three pages show it is left
        // out.
        diary(99, T, "other");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps a diary of a day group in the main list and opens the detail it asks for. */
    private DiaryDetailActivity detail(int group, int row) throws Exception {
        RecyclerView rows = main.get().findViewById(R.id.recycle_view);
        // Waits until the day group at this index has been laid out.
        waitFor(() -> rows.getChildCount() > group);
        ((ViewGroup) rows.getChildAt(group).findViewById(R.id.diary_root)).getChildAt(row).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(DiaryDetailActivity.class, intent).setup().get();
    }

    private static View page(DiaryDetailActivity d, int position) {
        RecyclerView pager = d.findViewById(R.id.viewPager);
        pager.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder exists only once the scroll has been laid out, which the idle above does.
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensTheDetailAtItsDiaryAmongTheUsersDiaries() throws Exception {
        openMain();
        // Group 1 is day T, and its only row is the rich diary.
        DiaryDetailActivity d = detail(1, 0);
        RecyclerViewPager pager = d.findViewById(R.id.viewPager);
        // The pager holds all three of the user's diaries and starts on the tapped one at position
        // 2; plain is at 0 and url at 1.
        assertEquals(2, pager.getCurrentPosition());
        assertEquals(3, pager.getAdapter().getItemCount());
        View rich = page(d, 2);
        assertEquals("rich", text(rich, R.id.diary_detail_text));
        assertEquals("05", text(rich, R.id.diary_detail_day));
        assertEquals("03月 · 星期二", text(rich, R.id.diary_detail_month));
        assertEquals("阴 23℃", text(rich, R.id.diary_detail_weather));
        // The time is joined to the place with " / "; with no place, as for plain, only the time
        // is shown.
        assertEquals("09:30 / 南山区", text(rich, R.id.diary_detail_location));
        assertEquals(View.VISIBLE, rich.findViewById(R.id.diary_detail_img).getVisibility());
        View plain = page(d, 0);
        assertEquals("plain", text(plain, R.id.diary_detail_text));
        assertEquals("08:30", text(plain, R.id.diary_detail_location));
        // Weather and picture are hidden when the diary has none.
        assertEquals(View.GONE, plain.findViewById(R.id.diary_detail_weather).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.diary_detail_img).getVisibility());
    }

    @Test
    public void longPressOffersToCopyTheText() throws Exception {
        openMain();
        page(detail(1, 0), 2).findViewById(R.id.diary_detail_text).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("rich", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void picturePreviewsTheLocalFileElseTheServerUrl() throws Exception {
        openMain();
        // Group 0, row 1 is the url diary. The pager holds all pages whichever row is tapped, so
        // both pictures are reached from here.
        DiaryDetailActivity d = detail(0, 1);
        // The rich diary's local file exists, so it is previewed; the url diary's local path does
        // not, so its server URL is previewed.
        assertEquals(pic.getPath(), preview(d, 2));
        assertEquals("http://127.0.0.1/pic.jpg", preview(d, 1));
    }

    /** Taps the picture of a page, then taps the preview, which closes it. */
    private static String preview(DiaryDetailActivity d, int position) {
        page(d, position).findViewById(R.id.diary_detail_img).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ((PhotoView) p.findViewById(R.id.image)).getOnViewTapListener().onViewTap(null, 0, 0);
        assertTrue(p.isFinishing());
        return intent.getStringExtra("previewUrl");
    }

    @Test
    public void deleteRemovesTheDiaryOnlyWhenTheServerDeletesIt() throws Exception {
        openMain();
        DiaryDetailActivity d = detail(1, 0);
        RecyclerView pager = d.findViewById(R.id.viewPager);
        // With the server down the delete fails and the diary stays; the same page is deleted
        // again after serverUp.
        serverDown();
        delete(d);
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pager.getAdapter().getItemCount());

        serverUp();
        delete(d);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The pager drops the diary once the server deleted it, and the server's count for the
        // user is 2 as well.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(2, ApiClient.getInstance().getApiService()
                .getDiaryCount(DiaryInfoBean.get(0).getUserId()).toBlocking().first().getCount());
        RecyclerView rows = main.get().findViewById(R.id.recycle_view);
        // The main list follows: deleting the only diary of day T leaves one day group.
        waitFor(() -> ((DiaryListAdapter) rows.getAdapter()).getData().size() == 1);
    }

    private static void delete(DiaryDetailActivity d) {
        // Position 2 is the rich diary both times, since the failed delete keeps all three pages.
        page(d, 2).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
