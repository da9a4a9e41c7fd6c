/*
 * Shows a list made of header text rows followed by KTopic rows. The header count shifts every
 * topic's position, and that shift runs through the view type, binding, removal and item count.
 * getItemViewType returns 0 for the first headTexts.size() positions and 1 after them.
 * onCreateViewHolder inflates a different layout and holder for each type, and onBindViewHolder
 * casts the holder to match. Topic rows forward taps and long presses to an optional listener, and
 * remove turns a data index back into an adapter position before notifying.
 */
package cn.symetix.ysb.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class TopicProgramRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<KTopic> data;
    private OnClickListener onClickListener;
    /**
     * Header titles, shown in order before every topic row; null means no header rows at all.
     */
    private List<String> headTexts;


    public TopicProgramRecyclerAdapter(List<KTopic> data, List<String> texts) {
        this.headTexts = texts;
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        // The type codes come from getItemViewType: 0 is a header text row and 1 is a topic row.
        if(type == 0){
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_textview, parent, false);
            holder = new TopicProgramRecyclerAdapter.TopHeadTitleViewHolder(layout);
        }else{
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_program, parent, false);
            holder = new TopicProgramRecyclerAdapter.MainRecommendViewHolder(layout, parent.getContext());
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, positions 0 and 1 return 0 and position 2 onward returns 1; with null
        // headTexts every position is a topic row.
        if(headTexts != null){
            if(position < headTexts.size()){
                return 0;
            }
        }
        return 1;
    }

    public int getMainPosition(int position){
        // Subtracts the header count so the first topic row reads data index 0: with 2 headers,
        // position 4 maps to data.get(2).
        return headTexts != null ? (position - headTexts.size()) : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below matches because onCreateViewHolder built a TopHeadTitleViewHolder for
        // type 0.
        if(getItemViewType(position) == 0){
            TopicProgramRecyclerAdapter.TopHeadTitleViewHolder viewHolder = (TopicProgramRecyclerAdapter.TopHeadTitleViewHolder) holder;
            // Indexing headTexts by the raw position is in range, because type 0 is only returned
            // when headTexts is non-null and position is below its size.
            String title = headTexts.get(position);
            viewHolder.textView.setText(title);
        }else {
            final KTopic sermon = data.get(getMainPosition(position));
            // A null topic binds nothing, so a recycled holder keeps whatever it last showed,
            // including its handlers.
            if (sermon != null) {
                TopicProgramRecyclerAdapter.MainRecommendViewHolder viewHolder = (TopicProgramRecyclerAdapter.MainRecommendViewHolder) holder;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read on each tap, so it may be set or replaced after
                        // rows are bound.
                        if (onClickListener != null) {
                            onClickListener.onClick(sermon);
                        }
                    }
                });
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onLongClick(sermon);
                        }
                        // Returning true consumes the long press, so no click follows when the
                        // finger is lifted.
                        return true;
                    }
                });
                Glide.with(viewHolder.context).load(sermon.getFace()).apply(
                        GlideUtil.defaultRequestOption()).into(viewHolder.videoIconIv);
                viewHolder.titleTv.setText(sermon.getReal());
                Glide.with(viewHolder.context).load(sermon.getCover()).apply(GlideUtil.defaultRequestOption()).
                        into(viewHolder.videoIconIv);
                viewHolder.showCountTv.setText(StringUtil.parseNum(sermon.getAccess_count()));
                viewHolder.shareCountTv.setText(StringUtil.parseNum(sermon.getForwards()));
            }
        }
    }

    public void remove(KTopic item){
        // The index comes from data alone and uses KTopic's equals; a topic not in the list causes
        // no change and no notification.
        int position = data.indexOf(item);
        if(position >= 0){
            data.remove(position);
            // header rows come before the data rows in the adapter
            int adapterPosition = position + (headTexts != null ? headTexts.size() : 0);
            notifyItemRemoved(adapterPosition);
            // getItemCount already reflects the removal: with 2 headers and 5 topics, removing
            // data index 1 gives adapter position 3, the count becomes 6, and rows 3 to 5 (count
            // 3) are refreshed.
            notifyItemRangeChanged(adapterPosition, getItemCount() - adapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Either list may be null and then counts as empty: 2 headers plus 5 topics gives 7 rows.
        return (headTexts != null ? headTexts.size(): 0) + (data != null ? data.size(): 0);
    }

    /**
     * One listener serves both gestures on topic rows; header rows have no handlers.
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

    /**
     * Holder for header rows; it needs no context because it only sets text, and it binds its view
     * through ButterKnife like the topic holder.
     */
    public class TopHeadTitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textview)
        TextView textView;

        public TopHeadTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
