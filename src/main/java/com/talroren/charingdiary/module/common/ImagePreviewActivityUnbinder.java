/*
 * Fills ImagePreviewActivity's image and progress bar fields from a source at construction and
 * nulls both on unbind.
 */
package com.talroren.charingdiary.module.common;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivityUnbinder<T extends ImagePreviewActivity> implements Unbinder {
  protected T target;

  public ImagePreviewActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mImageView = finder.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", PhotoView.class);
    // Both lookups are required, so a layout missing either id, or holding a view of another type
    // there, makes ButterKnife throw.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar2, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
