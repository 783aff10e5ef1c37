/*
 * Connects ImagePreviewActivity to ImagePreviewActivityUnbinder, which binds both views as soon as
 * bind is called.
 */
package com.talroren.charingdiary.module.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewActivity_ViewBinder implements ViewBinder<ImagePreviewActivity> {
  /**
   * Delegates to bindActivity and returns the Unbinder that later clears the two fields.
   */
  @Override public Unbinder bind(Finder finder, ImagePreviewActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ImagePreviewActivity target, Object source) {
    return new ImagePreviewActivityUnbinder<>(target, finder, source);
  }
}
