/*
 * Binds an InputActivity by casting the generic target and handing it to a new
 * InputActivityUnbinder, which performs the lookups and later reverses them.
 */
package com.talroren.charingdiary.module.input;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InputActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindInputActivity(finder,(InputActivity) target, source);
  }

  public Unbinder bindInputActivity(Finder finder,InputActivity target, Object source) {
    return new InputActivityUnbinder<>(target,finder,source);
  }
}
