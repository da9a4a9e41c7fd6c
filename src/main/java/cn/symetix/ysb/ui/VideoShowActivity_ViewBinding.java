/*
 * Binds VideoShowActivity's views by id onto its fields. These cover the player frame, title, ring
 * progress bar, more-videos list and the next-video panel with its icon, title and two buttons.
 * Replay, faverite, back and share clicks go through debounced listeners to the activity's
 * onClick; the next-video buttons only get fields here. unbind must run once: it nulls every
 * field, removes the four listeners and then releases the base binding.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.view.RingProgressBar;

public class VideoShowActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private VideoShowActivity target;

  /**
   * Kept only so unbind can detach these listeners; back and share have no field on the activity.
   */
  private View replayIvView;
  private View faveriteIvView;
  private View backIvView;
  private View ivShareView;

  @UiThread
  public VideoShowActivity_ViewBinding(VideoShowActivity target) {
    // Looks ids up under the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoShowActivity_ViewBinding(final VideoShowActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id, or a view of another type, makes these required lookups throw with the field's
    // name in the message.
    target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", LinearLayout.class);
    target.recParentLL = Utils.findRequiredViewAsType(source, R.id.rec_parent_ll, "field 'recParentLL'", RelativeLayout.class);
    target.videoTitleTv = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitleTv'", TextView.class);
    View replayIv;
    // Found once as a plain View, then cast for the field and kept for unbind, because it is both
    // a field and a click source.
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

    // The list and the next-video views get fields only; no click listener is attached to them
    // here.
    target.videoMoreRv = Utils.findRequiredViewAsType(source, R.id.videos_rv, "field 'videoMoreRv'", RecyclerView.class);
    target.nextVideoLayout = Utils.findRequiredViewAsType(source, R.id.next_video_layout, "field 'nextVideoLayout'", LinearLayout.class);
    target.nextVideoIcon = Utils.findRequiredViewAsType(source, R.id.next_video_icon_iv, "field 'nextVideoIcon'", ImageView.class);
    target.nextVideoTitle = Utils.findRequiredViewAsType(source, R.id.next_video_title, "field 'nextVideoTitle'", TextView.class);
    target.nextVideoCancel = Utils.findRequiredViewAsType(source, R.id.next_video_cancel_btn, "field 'nextVideoCancel'", Button.class);
    target.nextVideoPlay = Utils.findRequiredViewAsType(source, R.id.next_video_play_btn, "field 'nextVideoPlay'", Button.class);

    // One local serves both listener-only views, since neither is stored on the activity.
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
    VideoShowActivity target = this.target;
    // Throws on a second call rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordPlayerRL = null;
    target.topRl = null;
    target.recParentLL = null;
    target.videoTitleTv = null;
    target.replayIv = null;
    target.faveriteIv = null;
    target.ringBar = null;

    // With these six, all thirteen fields set in the constructor are nulled, so the activity holds
    // no bound views after unbind.
    target.videoMoreRv = null;
    target.nextVideoLayout = null;
    target.nextVideoIcon = null;
    target.nextVideoTitle = null;
    target.nextVideoCancel = null;
    target.nextVideoPlay = null;

    replayIvView.setOnClickListener(null);
    replayIvView = null;
    faveriteIvView.setOnClickListener(null);
    faveriteIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    super.unbind();
  }
}
