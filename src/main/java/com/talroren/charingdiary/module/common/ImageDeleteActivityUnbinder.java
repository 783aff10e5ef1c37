/*
 * Fills ImageDeleteActivity's view field from a source at construction and clears it on unbind.
 */
package com.talroren.charingdiary.module.common;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDeleteActivityUnbinder<T extends ImageDeleteActivity> implements Unbinder {
  protected T target;

  public ImageDeleteActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup: a layout without R.id.image, or with a view of another type there, makes
    // ButterKnife throw here.
    target.mImageView = finder.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", PhotoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}
