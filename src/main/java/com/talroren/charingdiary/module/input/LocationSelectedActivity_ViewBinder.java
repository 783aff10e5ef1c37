/*
 * Binds a LocationSelectedActivity by casting the generic target and handing it to a new
 * LocationSelectedActivityUnbinder, which looks up the list view and clears it on unbind.
 */
package com.talroren.charingdiary.module.input;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocationSelectedActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindLocationSelectedActivity(finder,(LocationSelectedActivity) target, source);
  }

  public Unbinder bindLocationSelectedActivity(Finder finder,LocationSelectedActivity target, Object source) {
    return new LocationSelectedActivityUnbinder<>(target,finder,source);
  }
}
