/*
 * Shows a list of KTopic items as rows, each with an image and a title, and passes row taps to an
 * optional listener. onCreateViewHolder inflates a row, and the holder's constructor binds the
 * row's views through ButterKnife. onBindViewHolder then reads the topic at the mapped position
 * from the caller's list and fills those views. The list is read on every bind, so changes to it
 * show up after the usual RecyclerView notify calls.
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
import com.bumptech.glide.Glide;

import java.util.List;

public class RecommentVideoRecyclerAdapter extends RecyclerView.Adapter<RecommentVideoRecyclerAdapter.MainRecommendViewHolder> {
    /**
     * Stored by reference, not copied; if it is null, getItemCount reports zero and no row is ever
     * bound.
     */
    private List<KTopic> data;
    private OnClickListener onClickListener;

    public RecommentVideoRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recomment_video, parent, false);
        return new MainRecommendViewHolder(layout, parent.getContext());
    }

    /**
     * Maps an adapter position to an index in data; here the two are equal, so position 3 reads
     * data.get(3).
     */
    public int getMainPosition(int position){
        return position;
    }

    @Override
    public void onBindViewHolder(MainRecommendViewHolder holder, int position) {
        final KTopic sermon = data.get(getMainPosition(position));
        // A null entry skips all binding, so a recycled holder keeps the image, title and tap
        // handler it showed before.
        if(sermon != null) {
            Glide.with(holder.context).load(sermon.getFace()).apply(
                    GlideUtil.defaultRequestOption()).into(holder.videoIconIv);
            holder.titleTv.setText(sermon.getReal());
            Glide.with(holder.context).load(sermon.getCover()).apply(
                    GlideUtil.defaultRequestOption()).into(holder.videoIconIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a listener set after rows were bound still
                    // receives their taps.
                    if(onClickListener != null) {
                        onClickListener.onClick(sermon);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size(): 0;
    }

    public interface OnClickListener {
        void onClick(KTopic sermon);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; context is the parent
     * RecyclerView's context and is what Glide requests are started with.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)                           TextView titleTv;
        @BindView(R.id.item_video_icon_iv)                      ImageView videoIconIv;
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
