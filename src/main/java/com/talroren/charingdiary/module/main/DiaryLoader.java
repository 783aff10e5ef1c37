/*
 * Pages the current user's diaries out of the local database a span of days at a time, and asks
 * DiaryManager to fetch more from the server once the database runs out. currentIndex counts the
 * diaries handed out so far. queryDiaries anchors on the diary at that offset, returns the days
 * before it grouped by DayGroup, and advances the index. loadMore reports through LoadCallback
 * whether another page can be read, and resetIndex restarts paging from offset 0.
 */
package com.talroren.charingdiary.module.main;

import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;

import com.google.common.collect.Lists;

import java.util.List;

import timber.log.Timber;

/**
 * 数据加载器
 */

public class DiaryLoader {
    /**
     * Number of diaries returned so far. It is the OFFSET of the next page's anchor row and is
     * compared with the row count in hasMoreInDb.
     */
    private long currentIndex = 0;

    private long countUserDiaries() {
        return DiaryInfoBean.count( DiaryInfoBean.class, " userId = ? ", new String[]{ String.valueOf( UserSession.getInstance().getUserId() ) } );
    }

    boolean hasMoreInDb() {
        Timber.d( "hasMore count=%d, index=%d", countUserDiaries(), currentIndex );
        // True only while currentIndex is below the row count: with 5 rows, indexes 0 to 4 give
        // true and 5 gives false.
        return countUserDiaries() != 0 && currentIndex <= countUserDiaries() - 1L;
    }

    private boolean hasMoreOnServer() {
        return DiaryManager.getInstance().isHasMore();
    }

    public void resetIndex() {
        Timber.d( "resetIndex" );
        currentIndex = 0;
    }

    public List<DayGroup> queryDiaries( long startIndex, long size ) {
        Timber.d( "getItems start=%d, size=%d", startIndex, size );
        // 返回某个范围内的元素集合，按照startTime排序

        List<DiaryInfoBean> beans = DiaryInfoBean.findWithQuery(
                DiaryInfoBean.class,
                "SELECT * FROM DIARY_INFO_BEAN WHERE userId = ? ORDER BY startTime DESC, time LIMIT 1 OFFSET ?"
                , String.valueOf( UserSession.getInstance().getUserId() )
                , String.valueOf( startIndex )
        );
        // The first query reads only the row at offset startIndex in startTime-descending order;
        // its day becomes the last day of the window.
        DiaryInfoBean firstInfo = null;
        if ( CollectionUtils.isNotEmpty( beans ) ) {
            firstInfo = beans.get( 0 );
        }

        List<DayGroup> result;
        if ( firstInfo != null ) {
            long dayOfEnd = DateFormatUtil.getDayEnd( firstInfo.getTime() );
            // size counts days, not rows. With size 10 the window reaches 10 × 86,400,000 =
            // 864,000,000 ms back from the end of the anchor's day. size is a long, so that final
            // product is computed in long.
            long dayOfStart = dayOfEnd - 1000 * 60 * 60 * 24 * size;

            Timber.d( "dayOfEnd:%d, lastDayEnd:%d", dayOfEnd, dayOfStart );

            // Both time bounds are strict, so a diary timed exactly at either edge is left out.
            beans = DiaryInfoBean.findWithQuery(
                    DiaryInfoBean.class,
                    "SELECT * FROM DIARY_INFO_BEAN WHERE userId = ? AND time < ? AND time > ? ORDER BY startTime DESC, time "
                    , String.valueOf( UserSession.getInstance().getUserId() )
                    , String.valueOf( dayOfEnd )
                    , String.valueOf( dayOfStart )
            );

            // The index advances by the rows actually fetched, whatever startIndex was passed, so
            // the next loadNextDiaries anchors just past them.
            currentIndex = currentIndex + beans.size();

            result = DayGroup.groupByDay( beans );
            Timber.d( "getItems %s", result );
        } else {
            Timber.d( "return empty list" );
            // With no anchor row the offset lies past the last diary, so an empty list is
            // returned.
            result = Lists.newArrayList( new DayGroup[0] );
        }
        return result;
    }

    public List<DayGroup> loadNextDiaries( long size ) {
        return queryDiaries( currentIndex, size );
    }

    public interface LoadCallback {
        void onMoreAvailable();

        void onSyncFailed();

        void onNoMoreData();
    }

    /**
     * Local rows are checked first, and the server is asked only when none are left. After a
     * successful fetch the database is checked again, so onNoMoreData can still follow a fetch. A
     * null callback is allowed and is simply not called.
     */
    public void loadMore( final LoadCallback callback ) {
        if ( hasMoreInDb() ) {
            Timber.d( "hasMoreFromDB" );
            if ( callback != null ) callback.onMoreAvailable();
        } else if ( hasMoreOnServer() ) {
            Timber.d( "hasMoreFromNet" );
            // 后台拉取
            DiaryManager.getInstance().fetchDiariesFromServer( new DiaryManager.DiaryPageCallback() {
                @Override
                public void onSuccess() {
                    Timber.d( "sync from net success" );
                    if ( hasMoreInDb() ) {
                        Timber.d( "hasMoreFromDB" );
                        if ( callback != null ) callback.onMoreAvailable();
                    } else {
                        Timber.d( "noMore" );
                        if ( callback != null ) callback.onNoMoreData();
                    }
                }

                @Override
                public void onFailure() {
                    Timber.d( "sync from net failed" );
                    if ( callback != null ) callback.onSyncFailed();
                }
            } );
        } else {
            Timber.d( "noMore" );
            if ( callback != null ) callback.onNoMoreData();
        }
    }
}
