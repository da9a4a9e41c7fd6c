/*
 * Binds the mainRv field of a MoreCagegoryActivity to R.id.main_rv on top of the base bindings,
 * and unbind clears the field again. The single-argument constructor uses the window's decor view
 * as the root. Once unbind has run the target is null, so a second call throws
 * IllegalStateException.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.symetix.ysb.R;

public class MoreCagegoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MoreCagegoryActivity target;

  @UiThread
  public MoreCagegoryActivity_ViewBinding(MoreCagegoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreCagegoryActivity_ViewBinding(MoreCagegoryActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when R.id.main_rv is missing from source or has a different
    // view type.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoreCagegoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
