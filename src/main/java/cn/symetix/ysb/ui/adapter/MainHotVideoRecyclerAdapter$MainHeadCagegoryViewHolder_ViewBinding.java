/*
 * Binds the category header of the hot-video list for ButterKnife. The constructor finds the eight
 * category buttons in the header view and stores them as one list in the holder, in id order from
 * category_01 to category_08. Unbind clears that list and may run only once per binding.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MainHotVideoRecyclerAdapter$MainHeadCagegoryViewHolder_ViewBinding implements Unbinder {
  private MainHotVideoRecyclerAdapter.MainHeadCagegoryViewHolder target;

  @UiThread
  public MainHotVideoRecyclerAdapter$MainHeadCagegoryViewHolder_ViewBinding(MainHotVideoRecyclerAdapter.MainHeadCagegoryViewHolder target,
      View source) {
    this.target = target;

    // List index i holds button category_0(i+1). The adapter fills indexes from 0 and treats index
    // 7, the last, as the more button, so this order must match the layout.
    target.categoryButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.category_01, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_02, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_03, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_04, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_05, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_06, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_07, "field 'categoryButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.category_08, "field 'categoryButtons'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHotVideoRecyclerAdapter.MainHeadCagegoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryButtons = null;
  }
}
