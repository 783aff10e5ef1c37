/*
 * Looks up MainActivity's views in source, stores them in the activity's fields and wires click
 * listeners. The FAB and the start-record button go to clickFab, and the logout, lock and feedback
 * nav items go to onNavigationItemSelected. The constructor must finish before the activity reads
 * those fields. unbind undoes all of this once: it clears the activity's fields, detaches every
 * listener and drops the target, and a second call throws.
 */
package com.talroren.charingdiary.module.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views that got a listener are kept here so unbind can detach them, including nav items and the
   * start button, which the activity has no field for.
   */
  private View fabButton;

  private View logoutItem;

  private View lockItem;

  private View feedbackItem;

  private View startRecordButton;

  public MainActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleView'", TextView.class);
    target.mNavigationView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mNavSwitchView = finder.findRequiredViewAsType(source, R.id.nav_lock_switch, "field 'mNavSwitchView'", Switch.class);
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swip_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // One view serves both as the mFabView field and as a click target, so the description names
    // both.
    View view = finder.findRequiredView(source, R.id.fab, "field 'mFabView' and method 'clickFab'");
    target.mFabView = view;
    fabButton = view;
    // The debouncing listener drops taps that come in quick succession, so a double tap does not
    // run clickFab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFab(v);
      }
    });
    target.appBarContentCityWeather = finder.findRequiredViewAsType(source, R.id.app_bar_content_city_weather, "field 'appBarContentCityWeather'", TextView.class);
    target.appBarContentWeak = finder.findRequiredViewAsType(source, R.id.app_bar_content_weak, "field 'appBarContentWeak'", TextView.class);
    target.appBarContentYearMonth = finder.findRequiredViewAsType(source, R.id.app_bar_content_year_month, "field 'appBarContentYearMonth'", TextView.class);
    target.appBarContentDay = finder.findRequiredViewAsType(source, R.id.app_bar_content_day, "field 'appBarContentDay'", TextView.class);
    // The local view is reused for each nav item. All three share one handler, and each passes its
    // own view in as v.
    view = finder.findRequiredView(source, R.id.nav_logout, "method 'onNavigationItemSelected'");
    logoutItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_lock, "method 'onNavigationItemSelected'");
    lockItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_feedback, "method 'onNavigationItemSelected'");
    feedbackItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationItemSelected(v);
      }
    });
    // The start-record button runs the same clickFab as the FAB.
    view = finder.findRequiredView(source, R.id.start_record_btn, "method 'clickFab'");
    startRecordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFab(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTitleView = null;
    target.mNavigationView = null;
    target.mNavSwitchView = null;
    target.mAppBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.mFabView = null;
    target.appBarContentCityWeather = null;
    target.appBarContentWeak = null;
    target.appBarContentYearMonth = null;
    target.appBarContentDay = null;

    // Removing the listeners stops the views from holding on to the activity through the anonymous
    // classes that capture target.
    fabButton.setOnClickListener(null);
    fabButton = null;
    logoutItem.setOnClickListener(null);
    logoutItem = null;
    lockItem.setOnClickListener(null);
    lockItem = null;
    feedbackItem.setOnClickListener(null);
    feedbackItem = null;
    startRecordButton.setOnClickListener(null);
    startRecordButton = null;

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
