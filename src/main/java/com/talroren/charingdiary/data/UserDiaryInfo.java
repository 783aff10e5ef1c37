/*
 * Holds one user's diary paging state and lock settings in memory and mirrors every change into
 * preferences under keys suffixed with the user id. The constructor reads all seven values, then
 * moves any old unsuffixed values into the per-user keys. Each setter writes through at once, so
 * getters never touch preferences. Values read at construction are not refreshed, so two instances
 * for the same user can drift apart in memory.
 */
package com.talroren.charingdiary.data;

import com.talroren.charingdiary.MainApplication;
import com.talroren.charingdiary.util.PreferenceUtils;

import timber.log.Timber;

/**
 *
 * 用户自己的日记信息
 *
 */

public class UserDiaryInfo {

    /**
     * Key prefixes with the user id appended, so user 42's start time lives under Diary_Start42;
     * the bare names are the old shared keys, which only the constructor reads.
     */
    private static final String DIARY_START = "Diary_Start";
    private static final String DIARY_END = "Diary_End";
    private static final String DIARY_HAS_MORE = "Diary_Has_More";
    private static final String DIARY_COUNT_NET = "Diary_Count_Net";
    private static final String DIARY_HAS_LOCK = "Diary_Has_Lock";
    private static final String HAS_CONFIRM_LOCK = "HAS_CONFIRM_LOCK";
    private static final String PATTERN_KEY = "PATTERN_KEY";


    // 分配好的用户的id
    private long userId;
    // 当前的日记中开始时间
    private long timeStart;
    // 当前的日记中结束时间
    private long timeEnd;
    /**
     * Persisted under Diary_Has_More plus the user id, and false until set.
     */
    private boolean hasMore;
    // 从接口获取的日记总数(网络)
    private long diaryCount;
    /**
     * The lock flag, its confirmation flag and the key string are persisted the same way as the
     * paging fields and default to false, false and the empty string.
     */
    private boolean hasLock;
    private boolean hasConfirmLock;
    private String lockKey;

    public UserDiaryInfo(long id) {

        this.userId = id;

        // Each default also sets the type of the value read back, and the cast must match it: 0l
        // for the longs, false for the booleans and the empty string for the key. Missing keys
        // leave a new user at those defaults.
        timeStart = (long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_START + id, 0l);
        timeEnd = (long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_END + id, 0l);
        hasMore = (boolean) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_HAS_MORE + id, false);
        diaryCount = (long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_COUNT_NET + id, 0l);

        hasLock = (boolean) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_HAS_LOCK + id, false);
        hasConfirmLock = (boolean) PreferenceUtils.get(MainApplication.getAppContext(), HAS_CONFIRM_LOCK + id, false);
        lockKey = (String) PreferenceUtils.get(MainApplication.getAppContext(), PATTERN_KEY + id, "");

        // Values stored under the old keys without the user id take precedence; each is written
        // under the per-user key by its setter, then the old key is removed.
        if (PreferenceUtils.contains(MainApplication.getAppContext(), DIARY_START)) {
            // The old key is read after the per-user value, so it overwrites that value. Because
            // the old key is shared, whichever user first builds an instance after it appears
            // receives it, and later users see only their own keys.
            setTimeStart((long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_START, 0l));
            // Removed after the copy, so the next construction, for this or any other user, leaves
            // the per-user value alone.
            PreferenceUtils.remove(MainApplication.getAppContext(), DIARY_START);
        }
        if (PreferenceUtils.contains(MainApplication.getAppContext(), DIARY_END)) {
            setTimeEnd((long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_END, 0l));
            PreferenceUtils.remove(MainApplication.getAppContext(), DIARY_END);
        }
        if (PreferenceUtils.contains(MainApplication.getAppContext(), DIARY_HAS_MORE)) {
            setHasMore((boolean) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_HAS_MORE, false));
            PreferenceUtils.remove(MainApplication.getAppContext(), DIARY_HAS_MORE);
        }
        if (PreferenceUtils.contains(MainApplication.getAppContext(), DIARY_COUNT_NET)) {
            setDiaryCount((long) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_COUNT_NET, 0l));
            PreferenceUtils.remove(MainApplication.getAppContext(), DIARY_COUNT_NET);
        }

        if (PreferenceUtils.contains(MainApplication.getAppContext(), DIARY_HAS_LOCK)) {
            setHasLock((boolean) PreferenceUtils.get(MainApplication.getAppContext(), DIARY_HAS_LOCK, false));
            PreferenceUtils.remove(MainApplication.getAppContext(), DIARY_HAS_LOCK);
        }

        if (PreferenceUtils.contains(MainApplication.getAppContext(), HAS_CONFIRM_LOCK)) {
            setHasConfirmLock((boolean) PreferenceUtils.get(MainApplication.getAppContext(), HAS_CONFIRM_LOCK, false));
            PreferenceUtils.remove(MainApplication.getAppContext(), HAS_CONFIRM_LOCK);
        }

        if (PreferenceUtils.contains(MainApplication.getAppContext(), PATTERN_KEY)) {
            setLockKey((String) PreferenceUtils.get(MainApplication.getAppContext(), PATTERN_KEY, ""));
            PreferenceUtils.remove(MainApplication.getAppContext(), PATTERN_KEY);
        }

        Timber.d("init UserDiaryInfo:%s", this);

    }

    public boolean isHasLock() {
        return hasLock;
    }

    /**
     * Writes through to preferences before returning. Every setter below follows this pattern,
     * keyed by the userId fixed at construction.
     */
    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
        PreferenceUtils.put(MainApplication.getAppContext(), DIARY_HAS_LOCK + userId, hasLock);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
        PreferenceUtils.put(MainApplication.getAppContext(), PATTERN_KEY + userId, lockKey);
    }

    public boolean isHasConfirmLock() {
        return hasConfirmLock;
    }

    public void setHasConfirmLock(boolean hasConfirmLock) {
        this.hasConfirmLock = hasConfirmLock;
        PreferenceUtils.put(MainApplication.getAppContext(), HAS_CONFIRM_LOCK + userId, hasConfirmLock);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        PreferenceUtils.put(MainApplication.getAppContext(), DIARY_HAS_MORE + userId, hasMore);
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
        PreferenceUtils.put(MainApplication.getAppContext(), DIARY_END + userId, timeEnd);
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
        PreferenceUtils.put(MainApplication.getAppContext(), DIARY_START + userId, timeStart);
    }

    public long getUserId() {
        return userId;
    }

    public long getDiaryCount() {
        return diaryCount;
    }

    /**
     * Only this setter changes the count; nothing here compares it with locally stored entries.
     */
    public void setDiaryCount(long diaryCount) {
        this.diaryCount = diaryCount;
        PreferenceUtils.put(MainApplication.getAppContext(), DIARY_COUNT_NET + userId, diaryCount);
    }

    @Override
    public String toString() {
        return "UserDiaryInfo{" +
                "userId=" + userId +
                ", diaryCount=" + diaryCount +
                ", timeStart=" + timeStart +
                ", timeEnd=" + timeEnd +
                ", hasMore=" + hasMore +
                ", hasLock=" + hasLock +
                ", hasConfirmLock=" + hasConfirmLock +
                ", lockKey='" + lockKey + '\'' +
                '}';
    }
}
