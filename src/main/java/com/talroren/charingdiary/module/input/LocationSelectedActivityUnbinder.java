/*
 * Assigns LocationSelectedActivity's list view from the layout and clears it on unbind; a second
 * unbind throws because target is then null.
 */
package com.talroren.charingdiary.module.input;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class LocationSelectedActivityUnbinder<T extends LocationSelectedActivity> implements Unbinder {
  protected T target;

  public LocationSelectedActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mRecycleView = finder.findRequiredViewAsType(source, R.id.list, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycleView = null;

    this.target = null;
  }
}
