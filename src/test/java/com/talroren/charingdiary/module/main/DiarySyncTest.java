/*
 * Moves diaries between the local store and the server replacement: sending and backing up,
 * resending after an outage, paging older diaries in from the server, and deleting. Each test
 * starts the server, signs in on it and sends diaries through DiaryManager, awaiting its
 * Observables with toBlocking().first(). Background work such as syncUnsentDiaries, syncBackground
 * and loadMore is awaited by polling with waitFor. Deleting local rows after sending is how the
 * tests make the server hold diaries the device lacks.
 */
package com.talroren.charingdiary.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.data.UserDiaryInfo;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryReq;
import com.talroren.charingdiary.net.bean.business.DiaryListReq;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Diaries crossing HTTP to the server replacement through DiaryManager and ApiClient.
 */
public class DiarySyncTest extends TestSupport {

    /**
     * Reads the row back from the database by its time, so flags the manager set on the stored row
     * are seen; no match makes get(0) throw.
     */
    private static DiaryInfoBean stored(long time) {
        return DiaryInfoBean.find(DiaryInfoBean.class, "time = ?", String.valueOf(time)).get(0);
    }

    @Test
    public void sentDiaryIsBackedUpAndUnsentOnesAreSentLater() throws Exception {
        startServer();
        long userId = signInOnServer().getUserId();

        DiaryInfoBean first = diary(userId, 1000, "first");
        assertTrue(DiaryManager.getInstance().sendDiary(first).toBlocking().first());
        // A confirmed send marks the stored row as backed up and gives it a nonzero server
        // diaryId.
        assertTrue(stored(1000).isBackup());
        assertNotEquals(0, stored(1000).getDiaryId());

        serverDown();
        DiaryInfoBean second = diary(userId, 2000, "second");
        // With the server down the send may fail with an error or emit false. onErrorReturn turns
        // an error into false, so either way the row stays unbacked.
        assertFalse(DiaryManager.getInstance().sendDiary(second).onErrorReturn(e -> false).toBlocking().first());
        assertFalse(stored(2000).isBackup());

        serverUp();
        DiaryManager.getInstance().syncUnsentDiaries();
        waitFor(() -> stored(2000).isBackup());
    }

    @Test
    public void loadMoreFetchesOlderPagesFromTheServer() throws Exception {
        startServer();
        long userId = signInOnServer().getUserId();
        for (int i = 1; i <= 12; i++) {
            DiaryInfoBean diary = diary(userId, i * 1000L, "d" + i);
            DiaryManager.getInstance().sendDiary(diary).toBlocking().first();
        }
        // Keeps only d11 and d12 (times 11000 and 12000) locally, so ten of the twelve exist only
        // on the server.
        DiaryInfoBean.deleteAll(DiaryInfoBean.class, "time < ?", "11000");
        DiaryManager.getInstance().syncBackground();
        // The count awaited is the server's total of 12, not the two local rows.
        waitFor(() -> DiaryManager.getInstance().getDiaryCount() == 12);
        assertTrue(DiaryManager.getInstance().isHasMore());

        DiaryLoader loader = new DiaryLoader();
        loader.loadNextDiaries(10);
        // loadMore fetches the missing older diaries from the server; after it, all 12 are stored
        // and hasMore is cleared.
        assertEquals("onMoreAvailable", loadMore(loader));
        assertEquals(12, DiaryInfoBean.count(DiaryInfoBean.class));
        assertFalse(DiaryManager.getInstance().isHasMore());

        // a stale flag: the server is asked and has nothing older
        new UserDiaryInfo(userId).setHasMore(true);
        // Makes DiaryManager pick up the flag written just above before the loader asks for more.
        DiaryManager.getInstance().refreshUserDiary();
        loader.loadNextDiaries(10);
        assertEquals("onNoMoreData", loadMore(loader));
        assertFalse(DiaryManager.getInstance().isHasMore());
    }

    @Test
    public void loadMoreReportsAFailedSync() throws Exception {
        startServer();
        long userId = signInOnServer().getUserId();
        DiaryManager.getInstance().sendDiary(diary(userId, 1000, "sent")).toBlocking().first();
        // Empties the local store, so the one sent diary is only on the server. Waiting for
        // hasMore makes sure the sync ran before the server goes down.
        DiaryInfoBean.deleteAll(DiaryInfoBean.class);
        DiaryManager.getInstance().syncBackground();
        waitFor(() -> DiaryManager.getInstance().isHasMore());

        serverDown();
        assertEquals("onSyncFailed", loadMore(new DiaryLoader()));
    }

    @Test
    public void deletedDiaryIsGoneFromTheNextPage() throws Exception {
        startServer();
        long userId = signInOnServer().getUserId();
        DiaryInfoBean kept = diary(userId, 1000, "kept");
        DiaryInfoBean deleted = diary(userId, 2000, "deleted");
        DiaryManager.getInstance().sendDiary(kept).toBlocking().first();
        DiaryManager.getInstance().sendDiary(deleted).toBlocking().first();

        // deleted.getDiaryId() is the id the server gave on sending, and ret code 0 marks the
        // delete as accepted. The page fetched right after must hold only the kept diary.
        assertEquals(0, ApiClient.getInstance().getApiService()
                .deleteDiary(new DeleteDiaryReq(userId, deleted.getDiaryId())).toBlocking().first().getRet().getCode());
        List<DiaryInfoBean> page = ApiClient.getInstance().getApiService()
                .getDiaries(new DiaryListReq(userId, Long.MAX_VALUE, 10)).toBlocking().first().getDiaries();
        assertEquals(1, page.size());
        assertEquals("kept", page.get(0).getText());
    }

    private static String loadMore(DiaryLoader loader) throws InterruptedException {
        // Turns the loader's callback into a string: each callback stores its own name, and the
        // call waits until one has fired.
        final AtomicReference<String> result = new AtomicReference<>();
        loader.loadMore(new DiaryLoader.LoadCallback() {
            @Override public void onMoreAvailable() { result.set("onMoreAvailable"); }
            @Override public void onSyncFailed() { result.set("onSyncFailed"); }
            @Override public void onNoMoreData() { result.set("onNoMoreData"); }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
