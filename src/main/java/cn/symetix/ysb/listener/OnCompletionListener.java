/*
 * Callback interface that passes the finished SuperVideoView to its listener.
 */
package cn.symetix.ysb.listener;

import cn.symetix.ysb.ui.view.SuperVideoView;

/**
 * 播放完毕回调
 *
 */
public interface OnCompletionListener {
	public void onCompletion(SuperVideoView superVideoView);
}
