/*
 * Binds MainCagegoryFragment's mainRv field to the RecyclerView with id main_rv found under the
 * given view, and clears it again on unbind. unbind may run once for each binding.
 */
package cn.symetix.ysb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MainCagegoryFragment_ViewBinding implements Unbinder {
  private MainCagegoryFragment target;

  @UiThread
  public MainCagegoryFragment_ViewBinding(MainCagegoryFragment target, View source) {
    this.target = target;

    // Butterknife throws here if the layout has no view with that id or the view is not a
    // RecyclerView.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCagegoryFragment target = this.target;
    // target is nulled after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
