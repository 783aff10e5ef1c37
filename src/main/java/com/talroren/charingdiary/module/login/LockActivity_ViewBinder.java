/*
 * ButterKnife entry point for LockActivity: bind casts the target and returns a
 * LockActivityUnbinder, whose constructor does the view lookups.
 */
package com.talroren.charingdiary.module.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LockActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (LockActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, LockActivity target, Object source) {
    return new LockActivityUnbinder<>(target, finder, source);
  }
}
