/*
 * Looks up TopicVideoActivity's player view under a root view and stores it in mPlayerView, then
 * sets it back to null on unbind.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.view.kplayer.media.IjkPlayerView;

public class TopicVideoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicVideoActivity target;

  @UiThread
  public TopicVideoActivity_ViewBinding(TopicVideoActivity target) {
    // With no root view given, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicVideoActivity_ViewBinding(TopicVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    // A view that is missing, or not an IjkPlayerView, makes binding fail here.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.main_player, "field 'mPlayerView'", IjkPlayerView.class);
  }

  @Override
  public void unbind() {
    TopicVideoActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;

    super.unbind();
  }
}
