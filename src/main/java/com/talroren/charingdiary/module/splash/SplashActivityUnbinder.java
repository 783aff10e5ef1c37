/*
 * Binds the splash background ImageView into the activity's mImageView field, and clears it in
 * unbind. Clearing target means a second unbind throws.
 */
package com.talroren.charingdiary.module.splash;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class SplashActivityUnbinder<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mImageView = finder.findRequiredViewAsType(source, R.id.splash_bg, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}
