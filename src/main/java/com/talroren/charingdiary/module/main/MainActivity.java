/*
 * Wires the main screen together at creation and keeps it in step afterwards. onCreate binds
 * views, fills the date header, starts the location request, fills the drawer header, builds the
 * list and its adapter, and loads the first page. refreshDiaryList and onLoadMoreRequested share
 * one DiaryLoader, whose index decides where each page starts. New-diary and sync events reload
 * the list from the start, and count events refresh the drawer counter.
 */
package com.talroren.charingdiary.module.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.tracker.AnalyticsTracker;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.update.PgyUpdateManager;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.event.DiaryCountEvent;
import com.talroren.charingdiary.event.DiarySyncEvent;
import com.talroren.charingdiary.event.NewDiaryEvent;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.manager.LocationWeatherService;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;
import com.talroren.charingdiary.util.RecordTransition;
import com.talroren.charingdiary.ui.BaseActivity;
import com.talroren.charingdiary.ui.CircleCropTransformation;
import com.talroren.charingdiary.module.input.InputActivity;
import com.talroren.charingdiary.module.login.LockActivity;
import com.talroren.charingdiary.module.login.LoginActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

import statusbar.tint.StatusBarTint;

import timber.log.Timber;

/**
 * Main screen: a date header over a collapsing app bar, a drawer on the END side, and the diary
 * list paged by DiaryLoader. onLoadMoreRequested, the adapter's load-more callback, appends the
 * next page.
 */
public class MainActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView( R.id.toolbar ) Toolbar mToolbar;
    @BindView( R.id.app_bar_content_day ) TextView appBarContentDay;
    @BindView( R.id.app_bar_content_weak ) TextView appBarContentWeak;
    @BindView( R.id.app_bar_content_year_month ) TextView appBarContentYearMonth;
    @BindView( R.id.app_bar_content_city_weather ) TextView appBarContentCityWeather;
    @BindView( R.id.appbar ) AppBarLayout mAppBarLayout;
    @BindView( R.id.toolbar_title ) TextView mTitleView;
    @BindView( R.id.nav_view ) NavigationView mNavigationView;
    /**
     * Shows DiaryManager's lock flag; it is set on creation and again after the lock screen
     * returns OK.
     */
    @BindView( R.id.nav_lock_switch ) Switch mNavSwitchView;
    @BindView( R.id.recycle_view ) RecyclerView mRecyclerView;
    @BindView( R.id.swip_refresh ) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView( R.id.empty_view ) View mEmptyView;
    @BindView( R.id.collapsing_toolbar_layout ) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView( R.id.fab ) View mFabView;
    /**
     * Found in the nav header rather than bound. It stays null when there is no header, which
     * updateCountDiaryView checks for.
     */
    private TextView countDiaryView;

    private DiaryListAdapter diaryAdapter;
    /**
     * A single loader serves the whole screen: refresh resets its index and load-more continues
     * from it, so both page through the same position.
     */
    private DiaryLoader diaryLoader = new DiaryLoader();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );
        // Views must be bound before any of the setup calls below touch them.
        ButterKnife.bind( this );

        StatusBarTint.setStatusBarColor( this, mAppBarLayout, collapsingToolbarLayout, mToolbar, getResources().getColor( R.color.colorPrimaryDark ) );
        setSupportActionBar( mToolbar );
        mAppBarLayout.addOnOffsetChangedListener( this );
        updateDateHeader();
        setupNavHeader();
        setupRecyclerView();
        // The adapter has to exist before refreshDiaryList, which reads and fills it.
        setupRecyclerAdapter();
        refreshDiaryList();
        initUserSettings();
        // Registered here and unregistered in onDestroy, keeping the two calls paired with the
        // activity's lifetime.
        PgyUpdateManager.register( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PgyUpdateManager.unregister();
    }

    private void setupRecyclerAdapter() {
        // The adapter starts with no data; refreshDiaryList supplies the first page.
        diaryAdapter = new DiaryListAdapter( this, R.layout.activity_main_list_item_group, null );
        // Makes onLoadMoreRequested below run when the adapter asks for the next page.
        diaryAdapter.setOnLoadMoreListener( this );
        mRecyclerView.setAdapter( diaryAdapter );
    }

    /**
     * 头部的时间显示
     */
    private void updateDateHeader() {
        // Each header line is formatted from the current time: the weekday name, the year and
        // month with Chinese units, and the two-digit day of the month.
        appBarContentWeak.setText( DateFormatUtil.format( System.currentTimeMillis(),
                "EEEE" ) );
        appBarContentYearMonth.setText( DateFormatUtil.format( System.currentTimeMillis(),
                "yyyy年MM月" ) );
        appBarContentDay.setText( DateFormatUtil.format( System.currentTimeMillis(),
                "dd" ) );

        // 获取地理位置和天气
        requestLocationPermission();
    }

    private void setupNavHeader() {
        // Index 0 is the drawer's first header view. Without a header, only the lock switch is
        // set.
        View headerView = mNavigationView.getHeaderView( 0 );
        if ( headerView != null ) {
            countDiaryView = headerView.findViewById( R.id.count_diary );
            UserInfoBean account = UserSession.getInstance().getUserInfo();
            TextView nameView = headerView.findViewById( R.id.name );
            if ( nameView != null ) {
                nameView.setText( account.getNickName() );
                nameView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // Tapping the name only logs and closes the drawer.
                        Timber.d( "go to edit nick name" );
                        DrawerLayout drawer = findViewById( R.id.drawer_layout );
                        drawer.closeDrawer( Gravity.END );
                    }
                } );
            }
            ImageView headerIcon = headerView.findViewById( R.id.avatar );
            if ( headerIcon != null ) {
                Glide
                        .with( this )
                        .load( account.getFigureUrl() )
                        .transform( new CircleCropTransformation( this ) )
                        .into( headerIcon );
            }
            // The event argument is never read, so null is passed to show the current count right
            // away.
            updateCountDiaryView( null );
        }

        updateLockSwitch();
    }

    private void updateLockSwitch() {
        mNavSwitchView.setChecked( DiaryManager.getInstance().isHasLock() );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCountDiaryView( DiaryCountEvent event ) {
        // The count is read from DiaryManager rather than from the event, so any DiaryCountEvent
        // just triggers a re-read.
        long count = DiaryManager.getInstance().getDiaryCount();

        Timber.d( "updateCountDiaryView %d", count );

        if ( countDiaryView != null ) {
            countDiaryView.setText( String.format( getString( R.string.count_diary ), count ) );
        }
    }

    @TargetApi( Build.VERSION_CODES.M )
    private void requestLocationPermission() {
        LocationPermissionHelper.requestLocation( this );
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is switched off. The layout serves as the list container that
        // updateEmptyState shows or hides.
        mSwipeRefreshLayout.setEnabled( false );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( this ) );
    }

    private void updateEmptyState() {
        // With no rows, the list and the record button are hidden and the empty view is shown; any
        // row reverses all three.
        if ( diaryAdapter.getData().size() == 0 ) {
            mSwipeRefreshLayout.setVisibility( View.GONE );
            mEmptyView.setVisibility( View.VISIBLE );
            mFabView.setVisibility( View.GONE );
        } else {
            mSwipeRefreshLayout.setVisibility( View.VISIBLE );
            mEmptyView.setVisibility( View.GONE );
            mFabView.setVisibility( View.VISIBLE );
        }
    }

    @OnClick( { R.id.nav_logout, R.id.nav_lock, R.id.nav_feedback } )
    public void onNavigationItemSelected( View view ) {
        int id = view.getId();

        // Logout waits for confirmation. On confirm, the session and the analytics user are
        // cleared, the login screen opens, and this activity finishes so back cannot return to it.
        if ( id == R.id.nav_logout ) {

            new AlertDialog.Builder( this ).setMessage( R.string.logout_msg )
                    .setPositiveButton( R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            UserSession.getInstance().logout();
                            AnalyticsTracker.signOut();
                            Intent intentLoad = new Intent( MainActivity.this, LoginActivity.class );
                            startActivity( intentLoad );
                            // 已经登出，就销毁自己
                            MainActivity.this.finish();
                        }
                    } )
                    .setNegativeButton( R.string.cancel, null )
                    .show();

        } else if ( id == R.id.nav_lock ) {

            Intent intent = new Intent( this, LockActivity.class );
            // The mode follows the current lock state: an existing lock opens the screen to
            // disable it, otherwise to set one.
            if ( DiaryManager.getInstance().isHasLock() ) {
                intent.putExtra( "Intent_Mode", LockActivity.MODE_DISABLE );
            } else {
                intent.putExtra( "Intent_Mode", LockActivity.MODE_RESET );
            }
            // Request code 1 is matched in onActivityResult. The analytics event below records
            // "off" when a lock is currently on, which is the action being taken.
            startActivityForResult( intent, 1 );

            // log
            Answers.getInstance().logCustom( new CustomEvent( "lock" ).putCustomAttribute( "action", DiaryManager.getInstance().isHasLock() ? "off" : "on" ) );

        } else if ( id == R.id.nav_feedback ) {// 反馈

            FeedbackActivity.setBarImmersive( true );
            PgyFeedback.getInstance().showActivity( this );

        }

        // Runs for every item, so the drawer closes even while the logout dialog is still showing.
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        drawer.closeDrawer( Gravity.END );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only a confirmed result refreshes the switch; a cancelled lock screen leaves it
        // unchanged.
        if ( requestCode == 1 && resultCode == Activity.RESULT_OK ) { // 有锁之后刷新UI
            updateLockSwitch();
        }
    }

    @OnClick( { R.id.fab, R.id.record_button } )
    public void clickFab( View touchView ) {

        // Both the floating button and the record button start the same transition from the
        // touched view.
        Timber.d( "start record" );

        // 启动动画 执行跳转
        RecordTransition
                .with( this, touchView )
                .color( R.color.colorPrimary )
                .start( new RecordTransition.RecordTransitionCallback() {
                    @Override
                    public void onTransitionEnd() {
                        // InputActivity is started from the end callback, so the animation
                        // finishes before the input screen opens.
                        Intent intent = new Intent( MainActivity.this, InputActivity.class );
                        startActivity( intent );
                        Answers.getInstance().logCustom( new CustomEvent( "input_enter" ) );
                    }
                } );


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        // An open drawer is closed first; only a back press with the drawer closed leaves the
        // screen.
        if ( drawer.isDrawerOpen( Gravity.END ) ) {
            drawer.closeDrawer( Gravity.END );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.activity_main, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        if ( item.getItemId() == R.id.action_menu ) {
            DrawerLayout drawer = findViewById( R.id.drawer_layout );
            // If the drawer is already open, the item falls through to the superclass and is not
            // consumed here.
            if ( !drawer.isDrawerOpen( Gravity.END ) ) {
                drawer.openDrawer( Gravity.END );
                return true;
            }
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onOffsetChanged( AppBarLayout appBarLayout, int verticalOffset ) {
        // percentage is the collapsed share of the app bar. With a scroll range of 300, an offset
        // of -300 gives 1.0 and shows the title, while -150 gives 0.5 and hides it. With a range
        // of 0, the float division yields NaN or infinity, which never equals 1.0, so the title
        // stays hidden.
        int maxViewScroll = appBarLayout.getTotalScrollRange();
        float percentage = Math.abs( verticalOffset ) / (float) maxViewScroll;

        if ( percentage == 1.0f ) {
            // 已经离开顶部，要显示日期了
            if ( mTitleView.getVisibility() == View.INVISIBLE ) {
                // Only a title that is currently INVISIBLE is faded in, so repeated callbacks at
                // full collapse do not restart the 600 ms fade.
                mTitleView.setText( DateFormatUtil.format( System.currentTimeMillis(),
                        "MM月dd日 · EEEE" ) );
                mTitleView.setVisibility( View.VISIBLE );
                mTitleView.setAlpha( 0.0f );
                mTitleView.animate()
                        .alpha( 1f )
                        .setDuration( 600 );
            }
        } else {
            mTitleView.setVisibility( View.INVISIBLE );
        }

    }

    void loadLocationAndWeather() {
        // location is final because the weather callback below reads its address again.
        LocationWeatherService.getInstance().requestLocation( new LocationWeatherService.LocationCallback() {
            @Override
            public void onLocation( final BDLocation location, List<Poi> pois ) {
                // Nothing is shown, and weather is not requested, unless its address has text.
                if ( location != null && CollectionUtils.hasText( location.getAddrStr() ) ) {
                    Timber.d( "get location %s", location.getAddrStr() );
                    appBarContentCityWeather.setText( location.getAddrStr() );

                    // 获取天气
                    LocationWeatherService.getInstance().requestWeather( new LocationWeatherService.WeatherCallback() {
                        @Override
                        public void onWeather( boolean needUpdatePage, final String weather ) {
                            Timber.d( "get weather %s", weather );
                            // The weather is appended after four spaces to the address already
                            // shown.
                            appBarContentCityWeather.setText(location.getAddrStr() + "    " + weather  ) ;
                        }
                    } );
                }
            }
        } );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // The helper acts only on request code 2 and ignores any other code.
        LocationPermissionHelper.onPermissionResult( this, requestCode, grantResults );
    }

    void showPermissionRationale( PermissionRequest rationale ) {

    }

    void onLocationPermissionGranted() {

    }

    void onLocationPermissionDenied() {

    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void newInput( NewDiaryEvent event ) {
        Timber.d( "newInput then updateUI"  );
        // Any new diary reloads the list from its first page instead of inserting the single
        // entry.
        refreshDiaryList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void syncDiary( DiarySyncEvent event ) {
        Timber.d( "syncDiary then updateUI"  );
        refreshDiaryList();
    }

    private void refreshDiaryList() {
        // The index is reset first, so loading starts at offset 0 rather than where load-more
        // stopped.
        diaryLoader.resetIndex();
        // With nothing in the database, the adapter's data is left as it was and only the empty
        // state is recomputed.
        if ( diaryLoader.hasMoreInDb() ) {
            Timber.d( "set new data" );
            // 10 here is a span of days, not a count of diaries, because DiaryLoader.queryDiaries
            // treats size as days.
            diaryAdapter.setNewData( diaryLoader.loadNextDiaries( 10 ) );
            diaryAdapter.setEnableLoadMore( true );
        }
        updateEmptyState();
    }

    @Override
    public void onLoadMoreRequested() {

        // Posted to the RecyclerView's queue, so the load runs on a later main-thread turn rather
        // than inside the adapter's callback.
        mRecyclerView.post( new Runnable() {
            @Override
            public void run() {
                diaryLoader.loadMore( new DiaryLoader.LoadCallback() {
                    @Override
                    public void onMoreAvailable() {

                        Timber.d( "add data" );

                        // The next page is queried only once loadMore reports rows available, and
                        // loadMoreComplete then ends the loading state.
                        diaryAdapter.addData( diaryLoader.loadNextDiaries( 10 ) );
                        diaryAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onSyncFailed() {
                        diaryAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNoMoreData() {
                        // Turning load-more off stops further requests until refreshDiaryList
                        // enables it again.
                        diaryAdapter.setEnableLoadMore( false );
                    }
                } );
            }
        } );

    }

    public void initUserSettings() {
        // Starts DiaryManager's background sync and the resend of diaries that have not yet been
        // sent.
        DiaryManager.getInstance().syncBackground();
        DiaryManager.getInstance().syncUnsentDiaries();
    }
}
