/*
 * Links ImageDeleteActivity to ImageDeleteActivityUnbinder, whose constructor performs the view
 * lookup as soon as bind is called.
 */
package com.talroren.charingdiary.module.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageDeleteActivity_ViewBinder implements ViewBinder<ImageDeleteActivity> {
  /**
   * Delegates to bindActivity; the returned Unbinder undoes the binding.
   */
  @Override public Unbinder bind(Finder finder, ImageDeleteActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ImageDeleteActivity target, Object source) {
    return new ImageDeleteActivityUnbinder<>(target, finder, source);
  }
}
