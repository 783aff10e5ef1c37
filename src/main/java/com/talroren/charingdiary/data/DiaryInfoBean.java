/*
 * Stores one diary entry per row through Sugar ORM and pages through the signed-in user's entries.
 * setTime keeps startTime derived from time. Both static queries filter on the user id read from
 * UserSession at call time and sort by startTime descending, then time ascending. They name the
 * table and columns directly, so renaming a @Column value or the table breaks the raw SQL.
 */
package com.talroren.charingdiary.data;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Unique;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;

import java.util.List;

public class DiaryInfoBean extends SugarRecord {

    public DiaryInfoBean() {
    }

    /**
     * Kept apart from the row id that SugarRecord assigns; nothing here derives one from the
     * other.
     */
    private long diaryId;

    private String imgUrl;
    private String location;
    private String text;

    @Column(name = "startTime")
    private long startTime;
    /**
     * A unique column, so no two stored entries may share the same time value; it also breaks ties
     * between entries with equal startTime in both queries.
     */
    @Column(name = "time")
    @Unique
    private long time;
    @Column(name = "isBackup")
    private boolean isBackup = false;
    @Column(name = "userId")
    private long userId;
    private String weather;
    private String localImgPath;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    /**
     * Also recomputes startTime from the new time through DateFormatUtil.getStartTimeOf, so the
     * two stay consistent without a separate setStartTime call.
     */
    public void setTime(long time) {
        this.time = time;
        this.startTime = DateFormatUtil.getStartTimeOf(time);
    }

    /**
     * Passes the argument through the same normalization as setTime, so a raw timestamp yields the
     * startTime that setTime would produce for it.
     */
    public void setStartTime(long startTime) {
        this.startTime = DateFormatUtil.getStartTimeOf(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public boolean isBackup() {
        return isBackup;
    }

    public void setBackup(boolean isBackup) {
        this.isBackup = isBackup;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    @Override
    public String toString() {
        return "DiaryInfoBean{" +
                "diaryId=" + diaryId +
                ", time=" + time +
                ", text='" + text + '\'' +
                ", isBackup=" + isBackup +
                ", userId=" + userId +
                ", local=" + localImgPath +
                ", url=" + imgUrl +
                '}';
    }

    /**
     * Returns the entry at position offset in the sorted list, or null when offset is past the
     * end. With offset 0 and entries at startTime 200 and 100, the entry with startTime 200 and
     * the smallest time comes back.
     */
    public static DiaryInfoBean get(int offset) {

        List<DiaryInfoBean> result = findWithQuery(DiaryInfoBean.class,
                "SELECT * FROM DIARY_INFO_BEAN WHERE userId = ? ORDER BY startTime DESC, time LIMIT 1 OFFSET ?",
                String.valueOf(UserSession.getInstance().getUserId())
                , String.valueOf(offset)
        );
        if (CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    public static int index(DiaryInfoBean info) {
        List<DiaryInfoBean> result = findWithQuery(DiaryInfoBean.class,
                "SELECT * FROM DIARY_INFO_BEAN WHERE userId = ? AND time >= ? ORDER BY startTime DESC, time ",
                String.valueOf(UserSession.getInstance().getUserId()),
                String.valueOf(info.getTime()));
        // Returns -1 when the query yields null instead of a list; otherwise the number of rows
        // returned: the user's diaries at or after this one's time, itself included.
        return result != null ? result.size() : -1;
    }

}
