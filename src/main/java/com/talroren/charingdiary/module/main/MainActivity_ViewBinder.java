/*
 * Binds a MainActivity's views by building a MainActivityUnbinder from the given finder, target
 * and source. bind simply delegates to bindViews, and the returned Unbinder later clears those
 * bindings.
 */
package com.talroren.charingdiary.module.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(final Finder finder, final MainActivity target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(final Finder finder, final MainActivity target, Object source) {
    return new MainActivityUnbinder<>(target, finder, source);
  }

}
