/*
 * Fills MainActivity's radio-button and layout fields for the four bottom tabs and makes each
 * tab's whole layout, not its radio button, the click target sent to onClick. All four tabs follow
 * one pattern: the radio button is only a field, while the layout is found once, cast, and stored
 * both in the activity and in a private field here. Unbind clears the activity's eight fields,
 * then removes the four listeners through the private copies, since the activity's fields are null
 * by then.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

/**
 * Binds the four bottom tabs; a tap on a tab's layout goes to MainActivity's onClick.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  private View navHomeRLView;
  private View navLifeTipsRLView;
  private View navHealthRLView;
  private View navMyRLView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.navHomeRB = Utils.findRequiredViewAsType(source, R.id.nav_home_rb, "field 'navHomeRB'", RadioButton.class);
    // Found once as a plain View so the same object serves both the typed field and the listener;
    // the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.nav_home_rl, "field 'navHomeRL' and method 'onClick'");
    // Throws if the view under nav_home_rl is not a RelativeLayout.
    target.navHomeRL = Utils.castView(view, R.id.nav_home_rl, "field 'navHomeRL'", RelativeLayout.class);
    navHomeRLView = view;
    // The listener captures the final target parameter, not this.target, so it still reaches the
    // activity after unbind nulls the field; this is why unbind removes the listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.navLifeTipsRB = Utils.findRequiredViewAsType(source, R.id.nav_life_tips_rb, "field 'navLifeTipsRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.nav_life_tips_rl, "field 'navLifeTipsRL' and method 'onClick'");
    target.navLifeTipsRL = Utils.castView(view, R.id.nav_life_tips_rl, "field 'navLifeTipsRL'", RelativeLayout.class);
    navLifeTipsRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.navHealthRB = Utils.findRequiredViewAsType(source, R.id.nav_health_rb, "field 'navHealthRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.nav_health_rl, "field 'navHealthRL' and method 'onClick'");
    target.navHealthRL = Utils.castView(view, R.id.nav_health_rl, "field 'navHealthRL'", RelativeLayout.class);
    navHealthRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.navMyRB = Utils.findRequiredViewAsType(source, R.id.nav_my_rb, "field 'navMyRB'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.nav_my_rl, "field 'navMyRL' and method 'onClick'");
    target.navMyRL = Utils.castView(view, R.id.nav_my_rl, "field 'navMyRL'", RelativeLayout.class);
    navMyRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHomeRB = null;
    target.navHomeRL = null;
    target.navLifeTipsRB = null;
    target.navLifeTipsRL = null;
    target.navHealthRB = null;
    target.navHealthRL = null;
    target.navMyRB = null;
    target.navMyRL = null;

    // Listeners are taken off through this object's own references because the activity's fields
    // were nulled just above.
    navHomeRLView.setOnClickListener(null);
    navHomeRLView = null;
    navLifeTipsRLView.setOnClickListener(null);
    navLifeTipsRLView = null;
    navHealthRLView.setOnClickListener(null);
    navHealthRLView = null;
    navMyRLView.setOnClickListener(null);
    navMyRLView = null;

    super.unbind();
  }
}
