/*
 * Shows a list of suggestion strings and reports a tap on a row with that row's string. In each
 * row it colours the first place where the current query occurs. The query is set from outside and
 * read only while a row is bound, so rows already on screen keep their colouring until they are
 * bound again. Each holder keeps the parent's Context, used to look up the highlight colour.
 */
package cn.symetix.ysb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.utils.LogUtil;

import java.util.List;

public class AutoCompleteRecyclerAdapter extends RecyclerView.Adapter<AutoCompleteRecyclerAdapter.MainViewHolder> {

    private List<String> data;
    private AutoCompleteRecyclerAdapter.OnClickListener onClickListener;
    private String queryStr;

    public AutoCompleteRecyclerAdapter(List<String> data) {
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
    public AutoCompleteRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_complete, parent, false);
        return new AutoCompleteRecyclerAdapter.MainViewHolder(layout, parent.getContext());
    }

    @Override
    public void onBindViewHolder(AutoCompleteRecyclerAdapter.MainViewHolder holder, int position) {
        final String value = data.get(position);

        // Null or empty strings get neither text nor a click handler; a recycled row loses both.
        if (!TextUtils.isEmpty(value)) {
            SpannableString spannableString = new SpannableString(value);
            // Colouring needs a non-empty query no longer than the value. The span covers where
            // the trimmed query first occurs in the value: query " ab" over "cabd" colours "ab".
            int start = TextUtils.isEmpty(getQueryStr()) ? -1 : value.indexOf(queryStr.trim());
            // The length test uses the untrimmed query while the match uses the trimmed one. So
            // query "ab  " over "ab" is found at 0 but left uncoloured, because 4 > 2.
            if (start >= 0 && queryStr.length()<= value.length()) {
                // Any exception from looking up the colour or setting the span is logged, and the
                // row still gets its plain text.
                try {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(holder.context.getResources().getColor(cn.symetix.ysb.R.color.colorPrimary));
                    spannableString.setSpan(foregroundColorSpan, start, start + queryStr.trim().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
            holder.nameTv.setText(spannableString);

            // The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(value);
                    }
                }
            });
        } else {
            holder.nameTv.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads it.
        return data != null ?  data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(String value);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(cn.symetix.ysb.R.id.item_name_tv)
        TextView nameTv;

        public Context context;
        /**
         * Keeps the parent's Context so binding can read the highlight colour from its resources.
         */
        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
