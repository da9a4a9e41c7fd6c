/*
 * Backs a search field with a drop-down list of suggestion strings and a progress bar, in a popup
 * window that does not take focus. The constructor wires the list, its click handler and a scroll
 * handler to one OnActionListener set later through setListener. Callers mark a fetch with
 * loadSuggestDataBegin, then hand the results and query text to loadSuggestDataFinish, or empty
 * the list with clearSuggest. The suggestion list is one instance filled in place, and the adapter
 * is notified after each change.
 */
package cn.symetix.ysb.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.adapter.AutoCompleteRecyclerAdapter;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletePopupWindow extends KPopupWindow {

    /**
     * Null when the inflated layout has no main_rv; the list setup and scroll hook are then
     * skipped.
     */
    private RecyclerView mainRv;
    private Context mContext;
    /**
     * Created once and never reassigned, so updates clear and refill this same list.
     */
    private List<String> data = new ArrayList<>();
    private AutoCompleteRecyclerAdapter adapter;
    private View toolbar;
    private ProgressBar progressBar;

    public interface OnActionListener{
        void onQuery(String name);
        void onScrollEvent();
    }
    /**
     * Read inside the click and scroll callbacks, so it can be set or replaced after construction.
     */
    private AutoCompletePopupWindow.OnActionListener listener;
    @SuppressLint("ClickableViewAccessibility")
    public AutoCompletePopupWindow(Context context, View toolbar) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_auto_complete_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        mContext = context;
        this.toolbar = toolbar;
        // Resize mode and INPUT_METHOD_NEEDED let the popup stay usable while the soft keyboard is
        // up for the search field.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setAnimationStyle(R.style.PupupWindowAnimation);
        mainRv = (RecyclerView) getContentView().findViewById(R.id.main_rv);
        progressBar = (ProgressBar) getContentView().findViewById(R.id.progress_bar);

        //设置最小高度时占全屏高度-toolbar高度-32dp距离
        if (mainRv != null) {
            // Left at -1 if the height sum throws, for example on a null toolbar; the check below
            // then skips setting a minimum height.
            int minHeight = -1;
            try {
                // A toolbar not yet laid out reports a height of 0, so only the 32dp is taken off
                // the screen height.
                minHeight = DisplayUtil.getScreenHeight(mContext) - toolbar.getHeight()
                        - DisplayUtil.dp2px(mContext, 32);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            if (minHeight > 0) {
                mainRv.setMinimumHeight(minHeight);
            }

            adapter = new AutoCompleteRecyclerAdapter(data);

            mainRv.setLayoutManager(new LinearLayoutManager(context));
            mainRv.setAdapter(adapter);
            adapter.setOnClickListener(new AutoCompleteRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(String name) {
                    if (listener != null) {
                        listener.onQuery(name);
                    }
                }
            });
        }

        if (mainRv != null) {
            // Every scroll state change, not only a drag start, is reported to the listener.
            mainRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (listener != null) {
                        listener.onScrollEvent();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }


    public void loadSuggestDataBegin() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts as loading when there is no progress bar, so a caller checking this before starting a
     * fetch would treat it as busy.
     */
    public boolean isLoadingSuggestData() {
        return progressBar == null || progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * suggestData must not be null, since addAll throws on null; the query is passed to the
     * adapter before the refresh so redrawn rows see it.
     */
    public void loadSuggestDataFinish(List<String> suggestData, String query) {
        data.clear();
        data.addAll(suggestData);
        adapter.setQueryStr(query);
        adapter.notifyDataSetChanged();
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
            // between loads.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also hides the progress bar, so a fetch that finishes after this call still refills the
     * list.
     */
    public void clearSuggest(){
        data.clear();
        adapter.notifyDataSetChanged();
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


}
