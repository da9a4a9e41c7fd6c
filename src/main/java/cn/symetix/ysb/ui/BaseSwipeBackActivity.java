package cn.symetix.ysb.ui;

/**
 * Base of the secondary screens (web page, lists, settings, user pages). It adds nothing to
 * BaseActivity that the screens use.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {
}
