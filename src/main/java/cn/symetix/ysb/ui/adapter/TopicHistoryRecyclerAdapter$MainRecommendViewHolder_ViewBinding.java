/*
 * Connects a TopicHistoryRecyclerAdapter row holder to its row layout. The constructor fills the
 * holder's icon, title, share-count and view-count fields from views found in the row view, and
 * unbind nulls them again. The two calls pair up one to one for each binding.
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

public class TopicHistoryRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
    private TopicHistoryRecyclerAdapter.MainRecommendViewHolder target;

    @UiThread
    public TopicHistoryRecyclerAdapter$MainRecommendViewHolder_ViewBinding(TopicHistoryRecyclerAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws rather than yielding null when the id is absent or the
        // view's type does not match; the quoted name identifies the field in that error.
        target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.shareCountTv = Utils.findRequiredViewAsType(source, R.id.item_share_count_tv, "field 'shareCountTv'", TextView.class);
        target.showCountTv = Utils.findRequiredViewAsType(source, R.id.item_show_count_tv, "field 'showCountTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicHistoryRecyclerAdapter.MainRecommendViewHolder target = this.target;
        // unbind may only run once; a repeat call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIconIv = null;
        target.titleTv = null;
        target.shareCountTv = null;
        target.showCountTv = null;
    }
}
