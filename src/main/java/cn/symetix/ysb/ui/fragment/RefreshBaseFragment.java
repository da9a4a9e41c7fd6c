/*
 * Base fragment with empty defaults for both refresh callbacks, declaring OnRefreshEventListener,
 * the single-method callback the two-argument onRefresh takes.
 */
package cn.symetix.ysb.ui.fragment;

import cn.symetix.ysb.listener.OnTabFragmentRefreshListener;

public abstract class RefreshBaseFragment extends BaseFragment implements OnTabFragmentRefreshListener {

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {

    }

    public interface OnRefreshEventListener {
        void onFinish();
    }
}
