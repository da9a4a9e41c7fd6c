/*
 * Fills MainMyFragment's login button and user views and sets debouncing listeners on login and
 * four rows, all calling the fragment's onClick with the tapped view. Only the login button is
 * both a field and a click target; the user block, avatar and name are display-only fields, and
 * the favourite, history, logout and feedback rows are kept only here, so unbind can clear their
 * listeners. Unbind nulls the four fields, then detaches the five listeners; there is no base
 * binding to call.
 */
package cn.symetix.ysb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

/**
 * Binds the "my" tab's user views and routes taps on login, favourites, history, feedback and
 * logout to its onClick.
 */
public class MainMyFragment_ViewBinding implements Unbinder {
  private MainMyFragment target;

  private View loginBtnView;
  private View faveriteLLView;
  private View historyLLView;
  private View logoutLLView;
  private View feedbackLLView;

  @UiThread
  public MainMyFragment_ViewBinding(final MainMyFragment target, View source) {
    this.target = target;

    View view;
    // Found once as a View so one lookup feeds both the Button field and the listener.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // The listener captures the final target parameter, so until unbind removes it a tap still
    // reaches the fragment even after this.target is cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The user views are required too, so the layout must contain them whether or not a user is
    // logged in.
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.faverite_ll, "method 'onClick'");
    faveriteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_ll, "method 'onClick'");
    historyLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_ll, "method 'onClick'");
    logoutLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_ll, "method 'onClick'");
    feedbackLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so a second unbind fails at the check instead of reaching nulled
    // listener fields.
    this.target = null;

    target.loginBtn = null;
    target.userInfoLL = null;
    target.userIconIv = null;
    target.userNameTv = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    faveriteLLView.setOnClickListener(null);
    faveriteLLView = null;
    historyLLView.setOnClickListener(null);
    historyLLView = null;
    logoutLLView.setOnClickListener(null);
    logoutLLView = null;
    feedbackLLView.setOnClickListener(null);
    feedbackLLView = null;
  }
}
