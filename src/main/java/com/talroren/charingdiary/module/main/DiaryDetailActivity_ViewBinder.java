/*
 * Casts the target to DiaryDetailActivity in bind and hands it, with the finder and source, to
 * bindActivity, which returns a new DiaryDetailActivityUnbinder built from them.
 */
package com.talroren.charingdiary.module.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiaryDetailActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source){
    return bindActivity(finder, (DiaryDetailActivity) target, source);
  }

  public Unbinder bindActivity(Finder finder, DiaryDetailActivity target, Object source){
    return new DiaryDetailActivityUnbinder<>(target, finder, source);
  }
}
