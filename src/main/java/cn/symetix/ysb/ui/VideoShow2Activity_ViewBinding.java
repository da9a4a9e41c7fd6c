/*
 * Binds VideoShow2Activity's views by id onto its fields and sends clicks on the replay, faverite,
 * back and share views to the activity's onClick through debounced listeners. The constructor must
 * run before the fields are used. unbind may run only once: it clears the fields and listeners,
 * then releases the base binding.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.view.RingProgressBar;

public class VideoShow2Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields; it becomes null after unbind, which is how a
   * second call is detected.
   */
  private VideoShow2Activity target;

  /**
   * Views with listeners are kept here because back and share have no field on the activity, and
   * unbind needs all four views to remove their listeners.
   */
  private View replayIvView;
  private View faveriteIvView;
  private View backIvView;
  private View ivShareView;

  @UiThread
  public VideoShow2Activity_ViewBinding(VideoShow2Activity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoShow2Activity_ViewBinding(final VideoShow2Activity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing or the view
    // has another type.
    target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", LinearLayout.class);
    target.recRv = Utils.findRequiredViewAsType(source, R.id.rec_rv, "field 'recRv'", RecyclerView.class);
    target.recParentLL = Utils.findRequiredViewAsType(source, R.id.rec_parent_ll, "field 'recParentLL'", RelativeLayout.class);
    target.videoTitleTv = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitleTv'", TextView.class);
    View replayIv;
    // replayIv is both a field and a click source, so the view is found once, cast for the field
    // and kept for unbind.
    replayIv = Utils.findRequiredView(source, R.id.replay_iv, "field 'replayIv' and method 'onClick'");
    target.replayIv = Utils.castView(replayIv, R.id.replay_iv, "field 'replayIv'", ImageView.class);
    this.replayIvView = replayIv;
    replayIv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View faveriteIv;
    faveriteIv = Utils.findRequiredView(source, R.id.faverite_iv, "field 'faveriteIv' and method 'onClick'");
    target.faveriteIv = Utils.castView(faveriteIv, R.id.faverite_iv, "field 'faveriteIv'", ImageView.class);
    this.faveriteIvView = faveriteIv;
    faveriteIv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ringBar = Utils.findRequiredViewAsType(source, R.id.ring_bar, "field 'ringBar'", RingProgressBar.class);

    // back_iv and iv_share only forward clicks, so they share one local and get no field.
    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    this.backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    this.ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoShow2Activity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordPlayerRL = null;
    target.topRl = null;
    target.recRv = null;
    target.recParentLL = null;
    target.videoTitleTv = null;
    target.replayIv = null;
    target.faveriteIv = null;
    target.ringBar = null;

    replayIvView.setOnClickListener(null);
    replayIvView = null;
    faveriteIvView.setOnClickListener(null);
    faveriteIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
