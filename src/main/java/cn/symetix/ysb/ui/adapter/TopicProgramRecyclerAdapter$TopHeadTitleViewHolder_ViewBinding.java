/*
 * Connects a TopicProgramRecyclerAdapter header-row holder to its single text view. unbind clears
 * that reference, and it may be called only once per binding.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class TopicProgramRecyclerAdapter$TopHeadTitleViewHolder_ViewBinding implements Unbinder {
    private TopicProgramRecyclerAdapter.TopHeadTitleViewHolder target;

    @UiThread
    public TopicProgramRecyclerAdapter$TopHeadTitleViewHolder_ViewBinding(TopicProgramRecyclerAdapter.TopHeadTitleViewHolder target, View source) {
        this.target = target;

        // Throws if the header layout has no view with this id or that view is not a TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicProgramRecyclerAdapter.TopHeadTitleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail with the exception above.
        this.target = null;

        target.textView = null;
    }
}
