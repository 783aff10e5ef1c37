/*
 * Binds LockActivity's three views by id when it is constructed and clears them on unbind.
 * findRequiredViewAsType looks up each view and checks its type, so all three ids must exist in
 * the layout. unbind nulls target, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.talroren.charingdiary.module.login;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.eftimoff.patternview.PatternView;
import com.talroren.charingdiary.R;

public class LockActivityUnbinder<T extends LockActivity> implements Unbinder {
  protected T target;

  public LockActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mPatternView = finder.findRequiredViewAsType(source, R.id.patternView, "field 'mPatternView'", PatternView.class);
    target.mIconView = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mPatternView = null;
    target.mIconView = null;

    this.target = null;
  }
}
