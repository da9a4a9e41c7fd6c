/*
 * Extends the support SearchView so that typing opens a suggestion popup under the activity's
 * toolbar and closes it when the text is empty. One query-text listener handles typing and
 * submission and forwards both to an OnSearchListener. A tap on a suggestion writes it into the
 * field and commits it as a search, and a scroll of the suggestion list takes focus from the
 * field. Each constructor ends in initView, which finds the toolbar, builds the popup and attaches
 * the listener.
 */
package cn.symetix.ysb.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.symetix.ysb.R;

import com.gallavia.base.utils.ViewUtil;

public class AutoCompleteSearchView extends SearchView{

    public interface OnSearchListener{
        void onTextChange(String newText);
        void onCommitSearch(String query);
    }
    private Activity activity;
    /**
     * Null when the host activity has no base_toolbar; the popup then never opens.
     */
    private View toolBar;//搜索框最近的toolbar
    private OnSearchListener onSearchListener;
    private AutoCompletePopupWindow autoCompletePopupWindow;
    /**
     * When false, typing neither opens nor closes the popup, but text changes still reach
     * onSearchListener.
     */
    private boolean isUseAutoComplete = true;


    public AutoCompleteSearchView(Context context) {
        super(context);
        initView();
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs after super(), so the onQueryTextListener field initializer has already run and the
     * listener is non-null here.
     */
    private void initView(){
        Activity activity = ViewUtil.getActivity(getContext());
        if (activity != null) {
            toolBar = activity.findViewById(R.id.base_toolbar);
        }

        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setMaxWidth(Integer.MAX_VALUE);
        // Keeps the view expanded, and the max width lets it use the full width available.
        onActionViewExpanded();
        setSubmitButtonEnabled(false);
        autoCompletePopupWindow = new AutoCompletePopupWindow(getContext(), toolBar);
        autoCompletePopupWindow.setListener(new AutoCompletePopupWindow.OnActionListener() {
            @Override
            public void onQuery(String name) {
                // The listener is detached while the text is set so that setQuery does not trigger
                // onQueryTextChange, which would reopen the popup and report a text change; it is
                // reattached before the search is committed.
                setOnQueryTextListener(null);
                setQuery(name, false);
                setOnQueryTextListener(onQueryTextListener);
                if (onSearchListener != null) {
                    onSearchListener.onCommitSearch(name);
                }
            }

            @Override
            public void onScrollEvent() {
                clearFocus();
            }
        });
        setOnQueryTextListener(onQueryTextListener);
    }

    /**
     * Clears the list before dismissing so stale suggestions do not flash when the popup next
     * opens.
     */
    public void hidePopupWindow() {
        autoCompletePopupWindow.clearSuggest();
        switchPopupWindow(false);
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (onSearchListener != null) {
                onSearchListener.onCommitSearch(query);
            }
            // Returning true marks the submit as handled, so SearchView skips its default submit
            // action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (isUseAutoComplete) {
                // For example, clearing "ab" to "" dismisses the popup, while typing "a" into an
                // empty field opens it.
                if (TextUtils.isEmpty(newText)) {
                    switchPopupWindow(false);
                } else {
                    switchPopupWindow(true);
                }
            }
            if (onSearchListener != null) {
                onSearchListener.onTextChange(newText);
            }
            return true;
        }
    };

    private void switchPopupWindow(boolean isShow) {
        if (isShow) {
            //显示
            if (toolBar != null && !autoCompletePopupWindow.isShowing()) {
                autoCompletePopupWindow.showAsDropDown(toolBar);
            }
        } else {
            if (autoCompletePopupWindow.isShowing()) {
                autoCompletePopupWindow.dismiss();
            }
        }
    }

    public void setUseAutoComplete(boolean useAutoComplete) {
        isUseAutoComplete = useAutoComplete;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the popup before the view leaves its window so that it does not stay on
        // screen.
        switchPopupWindow(false);
        super.onDetachedFromWindow();
    }

    public AutoCompletePopupWindow getAutoCompletePopupWindow() {
        return autoCompletePopupWindow;
    }
}
