/*
 * Single-method callback that reports whether the view entered or left full screen.
 */
package cn.symetix.ysb.listener;

/**
 * 全屏、退出全屏回调
 *
 */
public interface OnControllerViewCallback {	
	public void onFullScreen(boolean isFull);
}
