/*
 * Connects a RecommentVideoRecyclerAdapter row holder to its row layout. The constructor looks up
 * the icon and title views in the row view and stores them in the holder's fields, and unbind sets
 * those fields back to null.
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

public class RecommentVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
    private RecommentVideoRecyclerAdapter.MainRecommendViewHolder target;

    @UiThread
    public RecommentVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding(RecommentVideoRecyclerAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        // Throws instead of returning null if the id is absent or the view has another type; the
        // quoted field name is used in that error message.
        target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommentVideoRecyclerAdapter.MainRecommendViewHolder target = this.target;
        // A second unbind on the same binding fails here, because the first call already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIconIv = null;
        target.titleTv = null;
    }
}
