/*
 * Looks up TopicHeartActivity's list view and empty-state layout under a root view and stores them
 * in its fields, then sets them back to null on unbind.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class TopicHeartActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicHeartActivity target;

  @UiThread
  public TopicHeartActivity_ViewBinding(TopicHeartActivity target) {
    // With no root view given, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicHeartActivity_ViewBinding(TopicHeartActivity target, View source) {
    super(target, source);

    this.target = target;

    // A view that is missing, or of another type, makes binding fail here rather than leaving the
    // field null.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.emptyRL = Utils.findRequiredViewAsType(source, R.id.empty_rl, "field 'emptyRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TopicHeartActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's views are null, so any code that runs later must not use them.
    target.mainRv = null;
    target.emptyRL = null;

    super.unbind();
  }
}
