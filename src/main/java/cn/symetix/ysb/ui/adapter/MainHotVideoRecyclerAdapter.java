/*
 * Drives the home list of hot videos. Position 0 is a header of category buttons built from the
 * category list, and each later position shows one topic with its cover, avatar, title, singer
 * name and counts. Taps go to one listener, which separates topic, avatar, category and
 * more-button taps. Because of the header, adapter positions run one ahead of topic indexes. View
 * types choose the layout, while binding checks the holder's class.
 */
package cn.symetix.ysb.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KProgram;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.StringUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainHotVideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KTopic> data;
    private OnClickListener onClickListener;
    /**
     * Categories for the header buttons. Binding reads their size without a null check, so this
     * list must be non-null whenever the header is bound.
     */
    private List<KProgram> category;

    public MainHotVideoRecyclerAdapter(List<KTopic> data, List<KProgram> category) {
        this.data = data;
        this.category = category;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the header type gets a topic row holder.
        if (viewType == ITEM_CATEGORY_NEW) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_category, parent, false);
            holder = new MainHeadCagegoryViewHolder(layout);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_hot_video, parent, false);
            holder = new MainRecommendViewHolder(layout, parent.getContext());
        }

        return holder;
    }

    private static final int ITEM_TYPE_NORMAL = 2;
    private static final int ITEM_CATEGORY_NEW = 1;

    /**
     * Only position 0 is the header, whatever the topic list holds, so even an empty or null list
     * still shows the header row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_CATEGORY_NEW;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Returns its argument unchanged; the caller subtracts the header first.
     */
    public int getMainPosition(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MainRecommendViewHolder) {
            // Shifts past the header: with five topics getItemCount is 6, and adapter position 3
            // reads topic index 2.
            final KTopic sermon = data.get(getMainPosition(position - 1));
            if (sermon != null) {
                MainRecommendViewHolder mainHolder = (MainRecommendViewHolder) holder;
                // Both tap handlers capture this topic and read the listener field when tapped, so
                // a listener set later still gets the taps.
                mainHolder.userIconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.openUser(view, sermon.getUid());
                        }
                    }
                });
                mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(sermon);
                        }
                    }
                });

                // Glide loads the avatar and then the cover into the row's images through the
                // holder's Context, both with the shared default request options.
                Glide.with(mainHolder.context)
                        .load(sermon.getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(mainHolder.userIconIv);

                Glide.with(mainHolder.context)
                        .load(sermon.getCover())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(mainHolder.videoIconIv);

                mainHolder.titleTv.setText(sermon.getReal());
                mainHolder.showCountTv.setText(StringUtil.parseNum(sermon.getAccess_count()));
                mainHolder.shareCountTv.setText(StringUtil.parseNum(sermon.getForwards()));
                mainHolder.singerNameTv.setText(sermon.getNickname());
            }
        } else if (holder instanceof MainHeadCagegoryViewHolder) {
            MainHeadCagegoryViewHolder viewHolder = (MainHeadCagegoryViewHolder) holder;
            int categorySize = category.size();
            int buttonCount = viewHolder.categoryButtons.size();
            // Fills buttons from index 0 while both a category and a button remain. Three
            // categories fill buttons 0 to 2 and leave 3 to 6 untouched; ten categories fill all
            // eight.
            for (int i=0; i<categorySize && i<buttonCount; i++) {
                final KProgram program = category.get(i);
                viewHolder.categoryButtons.get(i).setText(program.getName());
                viewHolder.categoryButtons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onCagegoryClick(program);
                        }
                    }
                });
            }
            // The last button always opens the full category list
            viewHolder.categoryButtons.get(buttonCount-1).setText(R.string.more);
            viewHolder.categoryButtons.get(buttonCount-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onMoreCategoryClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; a null topic list still yields the header alone.
        return data != null ?  data.size() + 1 : 1;
    }

    /**
     * Tap callbacks, each called only when a listener is set. They cover a topic row, an avatar
     * with the topic's user id, a category button and the more button.
     */
    public interface OnClickListener {
        void onClick(KTopic sermon);
        void openUser(View view, String uid);
        void onCagegoryClick(KProgram type);
        void onMoreCategoryClick();
    }

    public class MainHeadCagegoryViewHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.category_01, R.id.category_02, R.id.category_03, R.id.category_04, R.id.category_05, R.id.category_06,R.id.category_07, R.id.category_08,})
        List<Button> categoryButtons;
        public MainHeadCagegoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_share_count_tv)
        TextView shareCountTv;
        @BindView(R.id.item_show_count_tv)
        TextView showCountTv;
        public Context context;
        /**
         * Keeps the parent's Context for the Glide loads during binding.
         */
        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
