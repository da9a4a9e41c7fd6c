/*
 * Looks up ProgramDetialActivity's refresh layout and list view under a root view and stores them
 * in its fields, then sets them back to null on unbind.
 */
package cn.symetix.ysb.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.symetix.ysb.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProgramDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProgramDetialActivity target;

  @UiThread
  public ProgramDetialActivity_ViewBinding(ProgramDetialActivity target) {
    // With no root view given, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgramDetialActivity_ViewBinding(ProgramDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    // A view that is missing, or of another type, makes binding fail here rather than leaving the
    // field null.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProgramDetialActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this runs, refreshLayout is null, and loadData and updateData check for that before
    // using it.
    target.refreshLayout = null;
    target.mainRv = null;

    super.unbind();
  }
}
