/*
 * Looks up the hot feed's SmartRefreshLayout and RecyclerView in the fragment's root view and
 * stores them in MainHomeFragment; unbind nulls both. It implements Unbinder directly and has only
 * the constructor that takes a root view.
 */
package cn.symetix.ysb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the hot feed's refresh layout and list. Its @OnClick names no view, so no click is wired.
 */
public class MainHomeFragment_ViewBinding implements Unbinder {
  private MainHomeFragment target;

  @UiThread
  public MainHomeFragment_ViewBinding(MainHomeFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, so a caller that may unbind twice must guard, as BaseFragment does.
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
