/*
 * Looks up a DiaryDetailActivity's toolbar and pager views when constructed and assigns them to
 * its fields. unbind() nulls those fields and drops the target, so a second unbind() throws
 * IllegalStateException.
 */
package com.talroren.charingdiary.module.main;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.talroren.charingdiary.R;

public class DiaryDetailActivityUnbinder<T extends DiaryDetailActivity> implements Unbinder {
  protected T target;

  public DiaryDetailActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mRecyclerView'", RecyclerViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mRecyclerView = null;

    // Clearing the target is what makes a later unbind() fail the null check above.
    this.target = null;
  }
}
