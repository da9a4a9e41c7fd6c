/*
 * Contract for a video player view: configuration setters, playback queries and commands,
 * full-screen toggling and release.
 */
package cn.symetix.ysb.listener;

import cn.symetix.ysb.ui.view.SuperVideoOnController;

import java.util.Map;

public interface ISuperVideoPlayer {
	//setting
	public void setPlaySpeed(float val);  //设置播放速度
	
	public void setAppWindowVideoView(); //以窗口模式播放视频
	public void setVideoController(SuperVideoOnController videoController); //设置SuperVideoView的控制器
	public void setVideoUrl(String url);
	public void setSystemLevelVideoView();
	/**
	 * Unlike setVideoUrl, this setter also takes a map of headers with the URL.
	 */
	public void setVideoURI(String url, Map<String, String> headers);
	public void setOnCompletionListener(OnCompletionListener onCompletionListener ); //设置播放完毕回调的Listener

	/**
	 * Callers must be ready for the IllegalStateException that the signature declares.
	 */
	public void seekTo(long ms) throws IllegalStateException; //设置播放的位置

	//get
	public long getCurrentPosition();
	public boolean isFullScreen();
	public long getDuration(); //获取视频的总长度
	public boolean isPlaying();
	public boolean isPause();
	public int getBufferPercentage();
	
	public void start();
	public void reStart();
	public void pause();

	public void enterFullScreen(); //进入全屏
	public boolean exitFullScreen(); //退出全屏
	
	public void releaseVideoView();
}
