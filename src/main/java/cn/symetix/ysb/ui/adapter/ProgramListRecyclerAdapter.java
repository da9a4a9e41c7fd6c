/*
 * Shows a list of programs, one name per row, and passes the tapped row's program to the one
 * listener set on the adapter.
 */
package cn.symetix.ysb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KProgram;

import java.util.List;

public class ProgramListRecyclerAdapter extends RecyclerView.Adapter<ProgramListRecyclerAdapter.MainViewHolder> {

    private List<KProgram> data;
    private ProgramListRecyclerAdapter.OnClickListener onClickListener;
    private String queryStr;

    /**
     * Stores the given list without copying; later changes to it appear once rows are bound again.
     */
    public ProgramListRecyclerAdapter(List<KProgram> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getQueryStr() {
        return queryStr;
    }

    /**
     * 筛选字符串
     * @param queryStr
     */
    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    @Override
    public ProgramListRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_list, parent, false);
        return new ProgramListRecyclerAdapter.MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ProgramListRecyclerAdapter.MainViewHolder holder, int position) {
        // The list is non-null here: getItemCount reports zero rows for a null list, so no row is
        // bound then.
        final KProgram value = data.get(position);

        // Only a non-null program sets the name and the tap handler.
        if (value != null) {
            holder.nameTv.setText(value.getName());

            // The handler captures this row's program and reads the listener field at tap time, so
            // a listener set after binding still gets the taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(value);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ?  data.size() : 0;
    }

    /**
     * Receives the tapped program; called only when a listener has been set.
     */
    public interface OnClickListener {
        void onClick(KProgram value);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name_tv)
        TextView nameTv;

        public Context context;
        /**
         * Keeps the parent's Context alongside the bound name view.
         */
        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
