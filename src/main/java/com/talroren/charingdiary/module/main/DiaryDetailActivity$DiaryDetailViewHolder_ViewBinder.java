/*
 * Binds a DiaryDetailViewHolder by casting the untyped target and passing it, with the finder and
 * source, to bindViewHolder, which returns a new DiaryDetailViewHolderUnbinder built from all
 * three.
 */
package com.talroren.charingdiary.module.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiaryDetailActivity$DiaryDetailViewHolder_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source){
    return bindViewHolder(finder, (DiaryDetailActivity.DiaryDetailViewHolder) target, source);
  }

  public Unbinder bindViewHolder(Finder finder, DiaryDetailActivity.DiaryDetailViewHolder target,
      Object source){
    return new DiaryDetailViewHolderUnbinder<>(target, finder, source);
  }
}
