/*
 * Binds the program row holder for ButterKnife. The constructor finds the name TextView in the row
 * view and stores it in the holder, and unbind clears it again. A second unbind on the same
 * binding throws IllegalStateException.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class ProgramListRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private ProgramListRecyclerAdapter.MainViewHolder target;

  @UiThread
  public ProgramListRecyclerAdapter$MainViewHolder_ViewBinding(ProgramListRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramListRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
