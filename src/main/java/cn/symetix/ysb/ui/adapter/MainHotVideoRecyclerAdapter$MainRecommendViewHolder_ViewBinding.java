/*
 * Binds one hot-video row for ButterKnife. The constructor looks up the cover and avatar images,
 * plus the title, singer name, share count and view count texts, and stores each in its holder
 * field. Unbind sets all six fields back to null.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MainHotVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MainHotVideoRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainHotVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainHotVideoRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.item_singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.shareCountTv = Utils.findRequiredViewAsType(source, R.id.item_share_count_tv, "field 'shareCountTv'", TextView.class);
    target.showCountTv = Utils.findRequiredViewAsType(source, R.id.item_show_count_tv, "field 'showCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHotVideoRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears target. The check comes before any field
    // is touched, so a failed second call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoIconIv = null;
    target.userIconIv = null;
    target.titleTv = null;
    target.singerNameTv = null;
    target.shareCountTv = null;
    target.showCountTv = null;
  }
}
