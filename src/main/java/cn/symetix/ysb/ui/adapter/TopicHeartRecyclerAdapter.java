/*
 * Lists KTopic items as rows that show an image, a title, a view count and a share count, and
 * reports taps and long presses to one listener. The adapter works directly on the caller's list.
 * onBindViewHolder reads from it by position, and remove deletes from it and then tells the
 * RecyclerView which rows moved. Row holders get their views through ButterKnife when they are
 * created in onCreateViewHolder.
 */
package cn.symetix.ysb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class TopicHeartRecyclerAdapter extends RecyclerView.Adapter<TopicHeartRecyclerAdapter.MainRecommendViewHolder> {
    /**
     * The caller's list itself, not a copy: remove changes it in place, so the caller sees the
     * removal too.
     */
    private List<KTopic> data;
    private OnClickListener onClickListener;

    public TopicHeartRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_heart, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    /**
     * Converts an adapter position to a data index; this adapter has no extra rows, so the two are
     * the same.
     */
    public int getMainPosition(int position){
        return position;
    }

    @Override
    public void onBindViewHolder(MainRecommendViewHolder holder, int position) {
        final KTopic sermon = data.get(getMainPosition(position));

        // For a null entry nothing is bound, and the recycled holder keeps the contents and
        // handlers of its previous row.
        if(sermon != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onClickListener is checked when the tap happens, not when the row is bound,
                    // so setting it later still works.
                    if(onClickListener != null) {
                        onClickListener.onClick(sermon);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(onClickListener != null) {
                        onClickListener.onLongClick(sermon);
                    }
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not also fire the click handler above.
                    return true;
                }
            });
            Glide.with(holder.context).load(sermon.getFace()).apply(GlideUtil.defaultRequestOption())
                    .into(holder.videoIconIv);
            holder.titleTv.setText(sermon.getReal());
            Glide.with(holder.context).load(sermon.getCover()).apply(GlideUtil.defaultRequestOption())
                    .into(holder.videoIconIv);
            // Raw counts pass through StringUtil.parseNum before display, for both the view count
            // and the share count.
            holder.showCountTv.setText(StringUtil.parseNum(sermon.getAccess_count()));
            holder.shareCountTv.setText(StringUtil.parseNum(sermon.getForwards()));
        }
    }

    public void remove(KTopic item){
        // indexOf relies on KTopic's equals and finds the first match; an item not in the list
        // leaves both the list and the views unchanged.
        int position = data.indexOf(item);
        if(position >= 0){
            data.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift up, so they are refreshed too: with 5 topics and
            // index 1 removed, 4 remain and rows 1 to 3 (count 4 - 1 = 3) are rebound.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size(): 0;
    }

    /**
     * One listener receives both kinds of gesture, so an implementation must provide both methods.
     */
    public interface OnClickListener {
        void onClick(KTopic sermon);
        void onLongClick(KTopic sermon);
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)                           TextView titleTv;
        @BindView(R.id.item_video_icon_iv)                      ImageView videoIconIv;
        @BindView(R.id.item_share_count_tv)                     TextView shareCountTv;
        @BindView(R.id.item_show_count_tv)                      TextView showCountTv;
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
