/*
 * A bound Android service holds one IMediaPlayer, installs its own forwarding listeners on it, and
 * relays each player event to whichever client listener was last set, so that both a view and a
 * floating window can follow the same playback. Clients bind, get the instance through
 * MediaBinder.getService(), hand over a player with setMediaPlayer, and then drive it with start
 * and pause. Pause, play and close broadcasts, an incoming call, and audio focus changes all lead
 * back into the same start, pause and mediaRelease paths. onCreate registers the broadcast and
 * call-state listeners, and onDestroy releases the player, clears the client listeners and
 * unregisters everything.
 */
package cn.symetix.ysb.vendor.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class MediaPlayerService extends Service{

	private String TAG = MediaPlayerService.class.getSimpleName();
	private IMediaPlayer mMediaPlayer;

	/**
	 * Set true by the prepared callback and back to false by mediaRelease; the pause broadcast
	 * reads it to choose between pausing the player directly and going through pause().
	 */
	private Boolean isPrepared = false;
	private IMediaPlayer.OnPreparedListener onPreparedListener;
	//准备完成
	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener()
	{
		// The flag is set even when no client listener is registered, so readiness is tracked
		// regardless of who is listening.
		public void onPrepared(IMediaPlayer mp)
		{
			isPrepared = true;
			if (onPreparedListener != null) 
			{
				onPreparedListener.onPrepared(mp);
			}
		}
	};

	//视频大小变化
	IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener()
	{
		// The size and the sample aspect ratio pair sar_num/sar_den are passed on unchanged.
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den)
		{
			

			if (onVideoSizeChangedListener != null) {
				onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
			}
		}
	};

	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener_float;
	//播放完成
	private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener()
	{
		// The main listener runs first and the floating-window listener second; both may be set at
		// the same time and both are called.
		public void onCompletion(IMediaPlayer mp)
		{
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
			if(onCompletionListener_float != null){
				//通知悬浮窗口播放完成，处理UI
				onCompletionListener_float.onCompletion(mp);
			}
		}
	};

	private IMediaPlayer.OnInfoListener onInfoListener;
	private IMediaPlayer.OnInfoListener onInfoListener_float;
	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener()
	{
		// Both client listeners are called, their return values are discarded, and false is always
		// returned to the player.
		public boolean onInfo(IMediaPlayer mp, int what, int extra)
		{
			if (onInfoListener != null) {
				onInfoListener.onInfo(mp, what, extra);
			}
			if(onInfoListener_float != null){
				//通知悬浮窗口,处理UI
				onInfoListener_float.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener()
	{
		// The error broadcast is sent after the client listener runs and whether or not one is
		// set; the listener's return value is discarded.
		public boolean onError(IMediaPlayer mp, int what, int extra)
		{
			if (onErrorListener != null) {
				 onErrorListener.onError(mp, what, extra);
			}
			//广播播放错误
			sendBroadcast(new Intent("ijk_videoview_error"));
			return false;
		}
	};

    /**
     * @see IMediaPlayer.OnBufferingUpdateListener
     */
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    /**
     * The buffering percent is forwarded exactly as the player reports it.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =new IMediaPlayer.OnBufferingUpdateListener(){
		@Override
		public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
			if(onBufferingUpdateListener!=null){
				onBufferingUpdateListener.onBufferingUpdate(iMediaPlayer,percent);
			}

		}
	};

    /**
     * @see IMediaPlayer.OnSeekCompleteListener
     */
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener=new IMediaPlayer.OnSeekCompleteListener(){
		@Override
		public void onSeekComplete(IMediaPlayer iMediaPlayer) {
			if(onSeekCompleteListener!=null){
				onSeekCompleteListener.onSeekComplete(iMediaPlayer);
			}
		}
	};

    /**
     * @see IMediaPlayer.OnTimedTextListener
     */
    private IMediaPlayer.OnTimedTextListener onTimedTextListener;
	private IMediaPlayer.OnTimedTextListener mOnTimedTextListener=new IMediaPlayer.OnTimedTextListener(){
		@Override
		public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
			if(onTimedTextListener!=null){
				onTimedTextListener.onTimedText(iMediaPlayer,ijkTimedText);
			}
		}
	};

	/**
	 * Receives playing/pause notices from start, pause, a transient focus loss and the
	 * not-yet-prepared branch of the pause broadcast; completion and errors do not reach it.
	 */
	private OnIjkVideoViewStatusListener onIjkVideoViewStatusListener;
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Each setter replaces the previous callback, so there is one client per slot, and passing
	 * null detaches it.
	 */
	public void setOnIjkVideoViewStatusListener(OnIjkVideoViewStatusListener onIjkVideoViewStatusListener) {
		this.onIjkVideoViewStatusListener = onIjkVideoViewStatusListener;
	}

	/**
	 * The _float slots are a second listener per event, called after the main one in the
	 * completion and info forwarders.
	 */
	public void setOnCompletionListener_float(IMediaPlayer.OnCompletionListener onCompletionListener_float) {
		this.onCompletionListener_float = onCompletionListener_float;
	}

	public void setOnInfoListener_float(IMediaPlayer.OnInfoListener onInfoListener_float) {
		this.onInfoListener_float = onInfoListener_float;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
		this.onVideoSizeChangedListener = onVideoSizeChangedListener;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
		this.onBufferingUpdateListener = onBufferingUpdateListener;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
		this.onSeekCompleteListener = onSeekCompleteListener;
	}

	public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
		this.onTimedTextListener = onTimedTextListener;
	}

    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

	private PhoneStateListener mPhoneStateListener;

	/**
	 * Everything registered here stays active until onDestroy, even while no player has been set.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		//注册广播
		mBroadcastReceiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ijk_videoview_pause");
		intentFilter.addAction("ijk_videoview_play");
		intentFilter.addAction("ijk_videoview_close");
		registerReceiver(mBroadcastReceiver, intentFilter);
		//初始化注册电话状态监听
		initPhoneCallingListener();
		//注册系统电话状态的广播
		registerPhoneStatReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A player still held is stopped and released, which also drops the reference.
		mediaRelease();

		// Drops the service's references to client callbacks, so events arriving after destruction
		// reach no client.
		onCompletionListener = null;
		onPreparedListener = null;
		onErrorListener = null;
		onInfoListener = null;
		onVideoSizeChangedListener = null;

		onBufferingUpdateListener = null;
		onSeekCompleteListener = null;
		onTimedTextListener = null;
		onCompletionListener_float = null;
		onInfoListener_float = null;

		//注销广播
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}

		//注销电话状态服务
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// LISTEN_NONE stops the call-state callbacks that initPhoneCallingListener registered.
		tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
		mPhoneStateListener = null;
		unregisterPhoneStatReceiver();

		// Focus is only requested in start, so both fields are still null if the service is
		// destroyed before anything played.
		if (audioManager != null && myOnAudioFocusChangeListener!=null) {
			audioManager.abandonAudioFocus(myOnAudioFocusChangeListener);
		}
	}

	/**
	 * The player is stopped only if it is playing, then released; afterwards getMediaPlayer
	 * returns null and isPrepared is false. With no player held, the call has no effect, so
	 * repeated close broadcasts change nothing.
	 */
	public void mediaRelease(){
		if (mMediaPlayer != null)
		{
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			isPrepared = false;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind creates a new MediaBinder, but every binder hands back this same service
		// instance.
		return new MediaBinder();
	}

	/**
	 * Lets a bound client reach the service object directly, so the client calls its methods in
	 * the same process.
	 */
	class MediaBinder extends Binder {

		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	/*
	* 对外的接口，设置播放对象等
	* */
	public void setMediaPlayer(IMediaPlayer mp) {
		// A different incoming player causes the old one to be released first. Passing the same
		// instance only reinstalls the listeners. Passing null releases the old player and leaves
		// none.
		if (mMediaPlayer != null && mMediaPlayer != mp)
		{
			mediaRelease();
		}
		mMediaPlayer = mp;

		// The service's own forwarders are installed rather than the client callbacks, so clients
		// can swap callbacks through the setters later without touching the player.
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);

			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
		}
	}

	public IMediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}

	public void start() 
	{
		// Nothing happens when the player is already playing, so the status notice and the focus
		// request occur only on a real transition. Focus is requested after starting, each time
		// with a new listener object.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
		{
			mMediaPlayer.start();
			if (onIjkVideoViewStatusListener != null) {
				onIjkVideoViewStatusListener.playing();
			}
			//初始化焦点监听，防止出现两端音乐都在播放
			initAudioFocusListener();
		}
	}

	/**
	 * Only a playing player is paused, and only then is the status listener told and audio focus
	 * given up.
	 */
	public void pause() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				if (onIjkVideoViewStatusListener != null) {
					onIjkVideoViewStatusListener.pause();
				}
				if (audioManager != null && myOnAudioFocusChangeListener!=null) {
					audioManager.abandonAudioFocus(myOnAudioFocusChangeListener);
				}
			}
		}
	}

	public boolean isPlaying()
	{
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	protected void initPhoneCallingListener()
	{
		// Only RINGING acts, by calling pause(); answering or hanging up does nothing, and
		// playback is not resumed afterwards.
		mPhoneStateListener = new PhoneStateListener(){
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state)
				{
					case TelephonyManager.CALL_STATE_OFFHOOK://接通电话
						break;
					case TelephonyManager.CALL_STATE_RINGING://电话等待接听
						pause();
						break;
					case TelephonyManager.CALL_STATE_IDLE://电话挂断
						break;
				}
			}
		};

		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		//监听来电动作
		tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	public PhoneStatReceiver mPhoneStatReceiver;

	/**
	 * A second route to the same pause: on a phone-state broadcast it reads the current call
	 * state, so a ringing call can trigger pause() twice, and the second call finds the player not
	 * playing and does nothing.
	 */
	public void registerPhoneStatReceiver(){
		mPhoneStatReceiver = new PhoneStatReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mPhoneStatReceiver,intentFilter);
	}
	private AudioManager audioManager;
	private MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;

	/**
	 * Each call overwrites both fields, so pause and onDestroy abandon focus with the most
	 * recently created listener.
	 */
	private void initAudioFocusListener(){
		audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
		audioManager.requestAudioFocus(myOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Marks a pause caused by a transient focus loss, so that GAIN resumes only a playback the
	 * service paused itself, not one the user paused.
	 */
	private boolean isAudioFocusPause = false;

	private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{
		@Override
		public void onAudioFocusChange(int focusChange) {
			// A transient loss pauses the player directly instead of calling pause(), so focus is
			// not abandoned and the later GAIN can resume playback. A permanent loss pauses through
			// pause(), which gives focus up, and nothing resumes it. Ducking is ignored.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
					// The flag is set before pausing and only when the player was actually
					// playing, so GAIN will not start a player that was already stopped.
					isAudioFocusPause = true;
					mMediaPlayer.pause();
					if (onIjkVideoViewStatusListener != null) {
						onIjkVideoViewStatusListener.pause();
					}
				}
			}else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Start playback
				if (isAudioFocusPause) {
					// start() requests focus again, creating a fresh focus listener.
					start();
					isAudioFocusPause = false;
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Cleared so that a later GAIN after a permanent loss does not resume playback.
				isAudioFocusPause = false;
				pause();
			}

		}
	}

	/**
	 * The null check and the reset let this run more than once without unregistering twice.
	 */
	public void unregisterPhoneStatReceiver(){
		if(mPhoneStatReceiver != null){
			unregisterReceiver(mPhoneStatReceiver);
			mPhoneStatReceiver = null;
		}
	}
	public class PhoneStatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The call state comes from TelephonyManager at delivery time, not from the intent
			// extras.
			switch (tm.getCallState())
			{
				case TelephonyManager.CALL_STATE_OFFHOOK://接通电话
					break;
				case TelephonyManager.CALL_STATE_RINGING://电话等待接听
					pause();
					break;
				case TelephonyManager.CALL_STATE_IDLE://电话挂断
					break;
			}
		}
	}
	public interface OnIjkVideoViewStatusListener {
		void playing();
		void pause();
	}

	/**
	 * Each action is tested separately, but an intent carries a single action, so at most one
	 * branch runs per broadcast.
	 */
	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("ijk_videoview_pause".equals(intent.getAction())) {
					//尚未准备完成时直接暂停播放器
					if(!isPrepared && mMediaPlayer!=null) {
						mMediaPlayer.pause();
						if (onIjkVideoViewStatusListener != null) {
							onIjkVideoViewStatusListener.pause();
						}
					}else{
						pause();
					}
				}
				if ("ijk_videoview_play".equals(intent.getAction())) {
					start();
				}
				if ("ijk_videoview_close".equals(intent.getAction())) {
					// Close releases only the player; listeners and receivers stay registered, so
					// a later setMediaPlayer can use the service again.
					mediaRelease();
				}
			}catch (Exception e){

			}
		}
	}
}
