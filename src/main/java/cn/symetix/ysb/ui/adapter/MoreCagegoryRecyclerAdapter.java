/*
 * Lays a category list out as rows of four buttons and reports a tapped button's category to one
 * listener. The row count is the category count divided by four, rounded up. Each row shows the
 * slice of categories that falls in it and hides the buttons it does not fill.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KProgram;

import java.util.List;

public class MoreCagegoryRecyclerAdapter extends RecyclerView.Adapter<MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder> {

    private static final int ITEM_SIZE = 4;
    private List<KProgram> category;
    private MoreCagegoryRecyclerAdapter.OnClickListener onClickListener;

    public MoreCagegoryRecyclerAdapter(List<KProgram> category) {
        this.category = category;
    }

    public void setOnClickListener(MoreCagegoryRecyclerAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_category, parent, false);
        return new MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder holder, int position) {
        // Hides all four buttons first, so a recycled row shows no buttons left over from its
        // earlier slice; INVISIBLE keeps their space in the layout.
        holder.initButtons();
        int categorySize = category.size();
        // Each row shows up to ITEM_SIZE categories
        int startPos = position * ITEM_SIZE;
        for (int i=startPos; i<startPos+ITEM_SIZE && i<categorySize; i++) {
            final KProgram program = category.get(i);
            // A null category leaves its button hidden without moving later categories.
            if (program != null) {
                // Maps the category index to its slot in the row: index 9 is in row 2 and goes to
                // button 9 % 4 = 1.
                Button c = holder.categoryButtons.get(i%ITEM_SIZE);
                c.setVisibility(View.VISIBLE);
                c.setText(program.getName());
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(program);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up: 10 categories give 10 / 4 = 2 full rows plus one for the remainder 2, so 3
        // rows, the last showing two buttons. A null list gives 0 rows, so onBindViewHolder never
        // reads it.
        int len = 0;
        if (category != null) {
            len = category.size() / ITEM_SIZE;
            if (category.size() % ITEM_SIZE != 0) {
                len++;
            }
        }
        return len;
    }

    public interface OnClickListener {
        void onClick(KProgram type);
    }

    public class MoreCagegoryViewHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.category_01, R.id.category_02, R.id.category_03, R.id.category_04})
        List<Button> categoryButtons;
        public void initButtons() {
            for (Button c : categoryButtons) {
                c.setVisibility(View.INVISIBLE);
            }
        }
        public MoreCagegoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
