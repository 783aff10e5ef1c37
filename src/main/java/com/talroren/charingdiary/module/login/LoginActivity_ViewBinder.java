/*
 * ButterKnife entry point for LoginActivity: bind casts the target and returns a
 * LoginActivityUnbinder, which finds the views and sets the click listeners.
 */
package com.talroren.charingdiary.module.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (LoginActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, LoginActivity target, Object source) {
    return new LoginActivityUnbinder<>(target, finder, source);
  }
}
