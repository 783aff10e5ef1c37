/*
 * Keeps the signed-in user's diary settings and exchanges entries with the server. A lazy
 * singleton holds one UserDiaryInfo for the id UserSession reported at creation or at the last
 * refreshUserDiary, and the lock and paging accessors forward to it. sendDiary builds a cold
 * Observable that uploads a local picture, then the entry, then saves it; syncUnsentDiaries
 * subscribes one per unsent entry. fetchDiariesFromServer pages backward from the oldest stored
 * entry and syncBackground refreshes the count; both handle the answer on the main thread and
 * update the shared UserDiaryInfo there.
 */
package com.talroren.charingdiary.manager;

import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.data.UserDiaryInfo;
import com.talroren.charingdiary.event.DiaryCountEvent;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.net.bean.BaseRsp;
import com.talroren.charingdiary.net.bean.business.DiaryCountRsp;
import com.talroren.charingdiary.net.bean.business.DiaryListReq;
import com.talroren.charingdiary.net.bean.business.DiaryListRsp;
import com.talroren.charingdiary.net.bean.business.SendDiaryRsp;
import com.talroren.charingdiary.net.bean.business.UploadRsp;
import com.talroren.charingdiary.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The signed-in user's diaries: the per-user settings kept in UserDiaryInfo, and the exchange of
 * entries with the server.
 */
public class DiaryManager {
    /**
     * The number of entries asked for per page in fetchDiariesFromServer.
     */
    private static final int PAGE_SIZE = 10;
    private static DiaryManager instance;

    /**
     * Replaced, not changed in place, by refreshUserDiary; until then it belongs to whoever was
     * signed in at construction, or to id 0.
     */
    private UserDiaryInfo userDiaryInfo;

    private DiaryManager() {
        refreshUserDiary();
    }

    public static synchronized DiaryManager getInstance() {
        if (instance == null) {
            instance = new DiaryManager();
        }
        return instance;
    }

    /**
     * Loads the settings of the user now signed in; called again after each sign-in.
     */
    public void refreshUserDiary() {
        userDiaryInfo = new UserDiaryInfo(UserSession.getInstance().getUserId());
    }

    public boolean isHasLock() {
        return userDiaryInfo.isHasLock();
    }

    public void setLock(boolean hasLock) {
        userDiaryInfo.setHasLock(hasLock);
    }

    public String getLockKey() {
        return userDiaryInfo.getLockKey();
    }

    public void setLockKey(String lockKey) {
        userDiaryInfo.setLockKey(lockKey);
    }

    public boolean isHasConfirmLock() {
        return userDiaryInfo.isHasConfirmLock();
    }

    public void setConfirmLock(boolean confirmLock) {
        userDiaryInfo.setHasConfirmLock(confirmLock);
    }

    public boolean isHasMore() {
        return userDiaryInfo.isHasMore();
    }

    public long getDiaryCount() {
        return userDiaryInfo.getDiaryCount();
    }

    /**
     * Uploads the entry, and its picture first when it has one. On success the stored entry holds
     * the server's id and the picture's URL and is marked backed up.
     */
    public Observable<Boolean> sendDiary(final DiaryInfoBean diary) {
        // The default path: no upload, and the entry is sent with the URL it already holds.
        Observable<String> imgUrl = Observable.just(diary.getImgUrl());
        final String path = diary.getLocalImgPath();
        // Uploads only when there is no URL yet and the local file still exists; e.g. an empty URL
        // with a deleted file sends the entry without a picture.
        if (CollectionUtils.isEmpty(diary.getImgUrl()) && CollectionUtils.isNotEmpty(path) && new File(path).exists()) {
            RequestBody image = RequestBody.create(MediaType.parse("image/*"), new File(path));
            imgUrl = ApiClient.getInstance().getApiService().uploadImage(image)
                    .map(new Func1<UploadRsp, String>() {
                        @Override
                        public String call(UploadRsp rsp) {
                            // A refused upload throws here, which ends the chain with an error
                            // before the entry is sent.
                            return checked(rsp).getUrl();
                        }
                    });
        }
        return imgUrl.flatMap(new Func1<String, Observable<SendDiaryRsp>>() {
            @Override
            public Observable<SendDiaryRsp> call(String url) {
                // The URL is set on the entry before sending, so the server receives it in the
                // body.
                diary.setImgUrl(url);
                return ApiClient.getInstance().getApiService().sendDiary(diary);
            }
        }).map(new Func1<SendDiaryRsp, Boolean>() {
            @Override
            public Boolean call(SendDiaryRsp rsp) {
                // checked turns a refused send into an error, so the entry is saved as backed up
                // only when the server accepted it.
                diary.setDiaryId(checked(rsp).getDiaryId());
                diary.setBackup(true);
                diary.save();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends every stored entry of the user that is not backed up yet.
     */
    public void syncUnsentDiaries() {
        // The query runs on the calling thread; each entry then sends independently, and a failure
        // is only logged, leaving that entry unsent for the next call.
        List<DiaryInfoBean> unsent = DiaryInfoBean.find(DiaryInfoBean.class, "userId = ? AND isBackup = ?",
                String.valueOf(UserSession.getInstance().getUserId()), "0");
        for (DiaryInfoBean diary : unsent) {
            sendDiary(diary).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean sent) {
                    Timber.d("unsent diary sent");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e("send diary failed: %s", throwable.getMessage());
                }
            });
        }
    }

    /**
     * Pulls the page of the user's diaries older than the oldest one stored, and keeps the span
     * fetched, the count and whether the server holds more.
     */
    public void fetchDiariesFromServer(final DiaryPageCallback callback) {
        final long userId = UserSession.getInstance().getUserId();
        // Ascending time with LIMIT 1 gives the oldest stored entry, whose time bounds the next
        // page.
        List<DiaryInfoBean> oldest = DiaryInfoBean.findWithQuery(DiaryInfoBean.class,
                "SELECT * FROM DIARY_INFO_BEAN WHERE userId = ? ORDER BY time LIMIT 1", String.valueOf(userId));
        // With nothing stored, Long.MAX_VALUE asks for the newest page; e.g. an oldest entry at
        // time 1000 asks for up to 10 entries older than 1000.
        long before = oldest.isEmpty() ? Long.MAX_VALUE : oldest.get(0).getTime();
        ApiClient.getInstance().getApiService().getDiaries(new DiaryListReq(userId, before, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiaryListRsp>() {
                    @Override
                    public void call(DiaryListRsp rsp) {
                        // A refusal reported in ret reaches the callback as a failure with nothing
                        // stored; transport errors go through the error action below.
                        if (!rsp.isOk()) {
                            callback.onFailure();
                            return;
                        }
                        for (DiaryInfoBean diary : rsp.getDiaries()) {
                            diary.setTime(diary.getTime());
                            // Entries from the server are tagged with the local user and marked
                            // backed up, so syncUnsentDiaries never resends them.
                            diary.setUserId(userId);
                            diary.setBackup(true);
                            diary.save();
                            // 0 means no span is recorded yet, so the first fetched time always
                            // becomes the start; after that only older times replace it.
                            if (userDiaryInfo.getTimeStart() == 0 || diary.getTime() < userDiaryInfo.getTimeStart()) {
                                userDiaryInfo.setTimeStart(diary.getTime());
                            }
                            // Example: a span of 500 to 900 and page times 300 and 950 give a span
                            // of 300 to 950.
                            if (diary.getTime() > userDiaryInfo.getTimeEnd()) {
                                userDiaryInfo.setTimeEnd(diary.getTime());
                            }
                        }
                        // Both values come from this answer and override whatever syncBackground
                        // set last.
                        userDiaryInfo.setHasMore(rsp.isHasMore());
                        userDiaryInfo.setDiaryCount(rsp.getCount());
                        callback.onSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e("fetch diaries failed: %s", throwable.getMessage());
                        callback.onFailure();
                    }
                });
    }

    /**
     * Refreshes the user's diary count from the server; more is to be fetched while the server
     * holds entries that are not stored here.
     */
    public void syncBackground() {
        final long userId = UserSession.getInstance().getUserId();
        // Counted before asking: diaries sent while the answer is on its way are not in its count.
        final long stored = DiaryInfoBean.count(DiaryInfoBean.class, "userId = ? AND isBackup = ?",
                new String[]{String.valueOf(userId), "1"});
        ApiClient.getInstance().getApiService().getDiaryCount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiaryCountRsp>() {
                    @Override
                    public void call(DiaryCountRsp rsp) {
                        // checked throws on a refused answer; RxJava 1 hands an exception thrown
                        // in the success action to the error action, which only logs, so the count
                        // and hasMore stay unchanged and no event is posted.
                        userDiaryInfo.setDiaryCount(checked(rsp).getCount());
                        // Example: a server count of 25 with 20 backed-up entries stored gives
                        // true; 20 against 20 gives false.
                        userDiaryInfo.setHasMore(rsp.getCount() > stored);
                        // Posted on the main thread after both fields are set, so subscribers read
                        // the new values.
                        EventBus.getDefault().post(new DiaryCountEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e("sync count failed: %s", throwable.getMessage());
                    }
                });
    }

    /**
     * Returns the answer unchanged when its ret code is 0; otherwise throws with the server's
     * message, or "no answer" when ret is missing, which inside an Rx operator becomes the chain's
     * error.
     */
    private static <T extends BaseRsp> T checked(T rsp) {
        if (!rsp.isOk()) {
            throw new IllegalStateException(rsp.getRet() == null ? "no answer" : rsp.getRet().getMsg());
        }
        return rsp;
    }

    /**
     * Called on the main thread when a page fetch ends.
     */
    public interface DiaryPageCallback {
        void onSuccess();

        void onFailure();
    }
}
