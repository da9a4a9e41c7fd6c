/*
 * Reports each home tab to Umeng analytics as a page, under its class name, so that every page
 * start is matched by a page end. onHiddenChanged records whether the tab is showing and starts or
 * ends the page as the tab is shown or hidden. onResume and onPause read the same flag, so only a
 * tab that is currently showing is counted when the hosting activity comes back or goes away. The
 * first resume counts as showing.
 */
package cn.symetix.ysb.ui.fragment;

import android.view.KeyEvent;

import cn.symetix.ysb.listener.OnTabFragmentRefreshListener;

import com.gallavia.base.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页TAB fragment 基类 <br/>
 * onCreate -> onCreateView -> onActivityCreated -> onStart -> onResume <br/>
 * ->onPause -> onStop -> onDestroy <br/>
 */
public abstract class HomeTabBaseFragment extends RefreshBaseFragment implements OnTabFragmentRefreshListener {

    /**
     * Set true when the tab is shown or first resumed, and false when it is hidden; onResume and
     * onPause send start and end events only while it is true.
     */
    private boolean isFragmentVisiable = false;             // 当前页面是否显示
    /**
     * Stays true until the first onResume, which treats the tab as visible without waiting for any
     * onHiddenChanged call.
     */
    private boolean isFragmentFirstVisiable = true;         // 是否从新打开

    /**
     * TabFragment 显示和隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isFragmentVisiable = true;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onHiddenChanged:" + getClass().getName());
        } else {
            isFragmentVisiable = false;
            LogUtil.d("======= onPageEnd onHiddenChanged:" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    /**
     * Activity 可见
     */
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the tab is marked visible and its page is started; the flag is then
        // cleared so later resumes depend on visibility.
        if (isFragmentFirstVisiable) {
            isFragmentVisiable = true;
            isFragmentFirstVisiable = false;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onResume:" + getClass().getName());
        } else {
            // A later resume of a hidden tab sends nothing, matching onPause, which also skips
            // hidden tabs.
            if (isFragmentVisiable) {
                LogUtil.d("======= onPageStart onResume:" + getClass().getName());
                MobclickAgent.onPageStart(getClass().getName());
            }
        }
    }

    /**
     * Activity 不可见
     */
    @Override
    public void onPause() {
        super.onPause();
        // Ending the page only while it is visible keeps the start and end calls paired across
        // pause and resume.
        if (isFragmentVisiable) {
            LogUtil.d("======= onPageEnd :" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    /**
     * Returns false, so the key event is not consumed here; subclasses override this to handle
     * keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
