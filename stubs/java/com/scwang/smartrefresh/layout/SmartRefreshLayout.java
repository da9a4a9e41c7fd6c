// Stand-in for SmartRefreshLayout 1.x (a small working replacement): around its content, a pull down at the top refreshes and a pull up at the end loads more; each stays on until its finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, which drags the content with the finger, shows configurable header and
 * footer views and animates their close, this stub leaves the content in place, fires once a pull
 * passes four times the touch slop at the top or the end, shows a plain spinner, and hides it at
 * once on finish.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final ProgressBar header;
    private final ProgressBar footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = indicator(context, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
        footer = indicator(context, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar indicator(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(View.GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(View.GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(View.GONE);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                View content = content();
                if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    pulled(true);
                    return true;
                }
                if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
                    pulled(false);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void pulled(boolean down) {
        if (refreshing || loading) {
            return;
        }
        if (down && onRefreshListener != null) {
            refreshing = true;
            header.setVisibility(View.VISIBLE);
            onRefreshListener.onRefresh(this);
        } else if (!down && onLoadMoreListener != null) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore(this);
        }
    }
}
