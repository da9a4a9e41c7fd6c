/*
 * Refresh callback for tab fragments, with an overload that also takes a RefreshBaseFragment event
 * listener.
 */
package cn.symetix.ysb.listener;

import cn.symetix.ysb.ui.fragment.RefreshBaseFragment;

/**
 * Description: Fragment刷新监听器
 */
public interface OnTabFragmentRefreshListener {

	void onRefresh();

	void onRefresh(RefreshBaseFragment.OnRefreshEventListener onRefreshEventListener);

}
