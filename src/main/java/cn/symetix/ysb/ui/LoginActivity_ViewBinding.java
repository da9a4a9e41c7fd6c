/*
 * Finds the three tappable views of the login layout and gives each a debouncing listener that
 * calls LoginActivity.onClick with the tapped view, so onClick must tell them apart by view id. No
 * view is stored in the activity; the three fields keep the views only so unbind can remove the
 * listeners.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

/**
 * Routes taps on WeChat login, anonymous entry and the privacy link to LoginActivity's onClick.
 */
public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View wxLoginBtnView;
  private View anonymousLoginBtnView;
  private View privateTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wx_login_btn, "method 'onClick'");
    wxLoginBtnView = view;
    // The debouncing listener drops further clicks until the main thread has re-enabled them, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.anonymous_login_btn, "method 'onClick'");
    anonymousLoginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_tv, "method 'onClick'");
    privateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Checks the field directly because there are no activity fields to clear here, only
    // listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    wxLoginBtnView.setOnClickListener(null);
    wxLoginBtnView = null;
    anonymousLoginBtnView.setOnClickListener(null);
    anonymousLoginBtnView = null;
    privateTvView.setOnClickListener(null);
    privateTvView = null;

    super.unbind();
  }
}
