/*
 * Binds the auto-complete row holder for ButterKnife. The constructor looks up the single name
 * TextView in the row view and stores it in the holder, and unbind clears that field again. Unbind
 * may run once per binding; a second call throws.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AutoCompleteRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding(AutoCompleteRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoCompleteRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
