/*
 * Gives the same empty refresh defaults as RefreshBaseFragment, reusing its OnRefreshEventListener
 * type, while extending BaseFragment directly.
 */
package cn.symetix.ysb.ui.fragment;

import cn.symetix.ysb.listener.OnTabFragmentRefreshListener;

public abstract class TabBaseFragment extends BaseFragment implements OnTabFragmentRefreshListener {

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(RefreshBaseFragment.OnRefreshEventListener onRefreshListener) {

    }
}
