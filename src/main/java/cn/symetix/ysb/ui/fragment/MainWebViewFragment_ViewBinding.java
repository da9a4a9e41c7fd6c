/*
 * Stores MainWebViewFragment's back view, title text and WebView, all required, taken from the
 * fragment's root view; unbind nulls the three fields after checking that it has not run already.
 */
package cn.symetix.ysb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MainWebViewFragment_ViewBinding implements Unbinder {
  private MainWebViewFragment target;

  @UiThread
  public MainWebViewFragment_ViewBinding(MainWebViewFragment target, View source) {
    this.target = target;

    // No cast is made, so any View type under title_back is accepted.
    target.mBack = Utils.findRequiredView(source, R.id.title_back, "field 'mBack'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.h5detailWebV = Utils.findRequiredViewAsType(source, R.id.activity_h5_webview, "field 'h5detailWebV'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.mBack = null;
    target.titleTv = null;
    target.h5detailWebV = null;
  }
}
