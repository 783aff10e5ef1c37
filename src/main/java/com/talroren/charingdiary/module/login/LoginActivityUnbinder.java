/*
 * Wires LoginActivity's views and click handlers at construction and removes both on unbind. The
 * QQ button is kept both in the target's field and here, because unbind must clear its listener.
 * The other login button has no field on the target, so this class holds the only reference to it.
 * Clicks pass through DebouncingOnClickListener, which drops rapid repeat taps. unbind nulls
 * target, so it works only once.
 */
package com.talroren.charingdiary.module.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class LoginActivityUnbinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View loginByQqView;

  private View loginByWeixinView;

  public LoginActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The QQ button serves as both the mLoginByQqView field and the loginByQQ click target.
    view = finder.findRequiredView(source, R.id.login_by_qq, "field 'mLoginByQqView' and method 'loginByQQ'");
    target.mLoginByQqView = view;
    loginByQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByQQ(p0);
      }
    });
    // The progress bar is only a field, so nulling it is the only cleanup it needs.
    target.mProgressBar = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.login_by_weixin, "method 'loginByWeixin'");
    loginByWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeixin(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginByQqView = null;
    target.mProgressBar = null;

    loginByQqView.setOnClickListener(null);
    loginByQqView = null;
    loginByWeixinView.setOnClickListener(null);
    loginByWeixinView = null;

    this.target = null;
  }
}
