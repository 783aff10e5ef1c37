/*
 * Binding entry point for SplashActivity: it casts the target and returns a
 * SplashActivityUnbinder, whose constructor does the actual view lookup.
 */
package com.talroren.charingdiary.module.splash;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindActivity(finder, (SplashActivity) target, source);
  }

  public Unbinder bindActivity(Finder finder, SplashActivity activity, Object source) {
    return new SplashActivityUnbinder<>(activity, finder, source);
  }
}
