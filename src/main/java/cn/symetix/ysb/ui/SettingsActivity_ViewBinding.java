/*
 * Fills SettingsActivity's avatar, nickname, about and logout fields and sets a debouncing
 * listener on four views that all call the same onClick, which must branch on the view id. The
 * feedback row gets a listener but no activity field; the avatar gets a field but no listener.
 * Unbind nulls the four fields, takes the listeners off through its own references, then hands on
 * to the base class for the toolbar.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

/**
 * Binds the settings rows and routes taps on the nickname, feedback, about and logout to
 * SettingsActivity's onClick.
 */
public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  private View nicknameTvView;
  private View feedbackTvView;
  private View aboutTvView;
  private View logoutBtnView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same id is used in other layouts; each binding searches only the root view it is given.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_nickname_tv, "field 'nicknameTv' and method 'onClick'");
    target.nicknameTv = Utils.castView(view, R.id.user_nickname_tv, "field 'nicknameTv'", TextView.class);
    nicknameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click is bound, so the activity holds no reference to the feedback row.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    feedbackTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "field 'aboutTv' and method 'onClick'");
    target.aboutTv = Utils.castView(view, R.id.about_tv, "field 'aboutTv'", TextView.class);
    aboutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Button cast throws if logout_btn is some other widget in the layout.
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a second call fails at the check above.
    this.target = null;

    target.iconIv = null;
    target.nicknameTv = null;
    target.aboutTv = null;
    target.logoutBtn = null;

    nicknameTvView.setOnClickListener(null);
    nicknameTvView = null;
    feedbackTvView.setOnClickListener(null);
    feedbackTvView = null;
    aboutTvView.setOnClickListener(null);
    aboutTvView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;

    // Clears the toolbar field the base constructor set.
    super.unbind();
  }
}
