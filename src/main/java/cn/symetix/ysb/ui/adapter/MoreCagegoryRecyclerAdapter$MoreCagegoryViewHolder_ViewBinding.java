/*
 * Binds one row of the category grid for ButterKnife. The constructor finds the four category
 * buttons in the row view and stores them in id order as one list. Unbind clears that list and may
 * run once per binding.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MoreCagegoryRecyclerAdapter$MoreCagegoryViewHolder_ViewBinding implements Unbinder {
  private MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder target;

  @UiThread
  public MoreCagegoryRecyclerAdapter$MoreCagegoryViewHolder_ViewBinding(MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder target,
      View source) {
    this.target = target;

    // List index i is the slot the adapter fills for a category index modulo four, so the order
    // must stay category_01 to category_04.
    target.categoryButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.category_01, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_02, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_03, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_04, "field 'categoryButtons'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreCagegoryRecyclerAdapter.MoreCagegoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryButtons = null;
  }
}
