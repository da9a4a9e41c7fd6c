/*
 * Plays a list of KSong items through a single IjkMediaPlayer and keeps its own four-value state
 * (idle, preparing, playing, paused) that every control method checks. init must run before
 * anything else: it creates the player, a main-thread handler, the audio focus manager and a local
 * broadcast receiver that routes control intents to playPause, pause and stop. The current index
 * is kept in SharedPreferences under MUSIC_PLAY_POSITION, and getPlayPosition wraps it, so next
 * and prev only add or subtract one. play resets the player and prepares it asynchronously, and
 * onPrepared then calls start. While playing, a runnable runs every 50 ms to report progress to
 * listeners and add up listening time. When a song completes, playback advances to the next one.
 */
package cn.symetix.ysb.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.symetix.ysb.enums.PlayModeEnum;
import cn.symetix.ysb.receiver.NoisyAudioStreamReceiver;
import cn.symetix.ysb.ui.view.Notifier;
import cn.symetix.ysb.utils.KSongUtil;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioPlayer {
	
	/**
	 * Holding the instance in a nested class means it is created on the first call to
	 * getInstance().
	 */
	private static class SingletonHolder {
		private static AudioPlayer instance = new AudioPlayer();
	}
	
	public static AudioPlayer getInstance() {
		return SingletonHolder.instance;
	}
	
	private static final int STATE_IDLE = 0;
	/**
	 * Set only in onPrepared, so it means prepared and ready to start, not loading.
	 */
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSE = 3;
	
	/**
	 * Wall-clock time of the previous progress tick, used to measure the gap between ticks.
	 */
	private long preTime;
	/**
	 * Milliseconds of listening for the current song; play resets it, and next reports it to the
	 * server.
	 */
	private long playTimeCount;
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;
	/**
	 * Counts consecutive playback errors; onPrepared resets it, and onCompletion uses it to limit
	 * automatic skipping.
	 */
	private int errorCount;
	private Context context;
	private Handler handler;
	private IjkMediaPlayer mMediaPlayer;
	private List<KSong> songList = new ArrayList<>();
	private AudioFocusManager audioFocusManager;
	private List<OnAudioPlayerListener> listeners = new ArrayList<OnAudioPlayerListener>();
	private NoisyAudioStreamReceiver noisyReceiver;
	private IntentFilter noisyFilter;

	private static final int PROGRESS_UPDATE_BREAK = 50;
	private int state = STATE_IDLE;
	private Runnable mPublishRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mMediaPlayer != null && isPlaying()) {
				long cur = mMediaPlayer.getCurrentPosition();
				long max = mMediaPlayer.getDuration();
				if (max != 0) {
					for (OnAudioPlayerListener listener : listeners) {
						listener.onAudioProgerss(cur, max);
					}
					final long now = System.currentTimeMillis();
					final long breakTime = now - preTime;
					preTime = now;
					final long before = playTimeCount;
					// Credits the measured gap only when it is between 51 and 69 ms, and 50
					// otherwise. A 60 ms gap adds 60, while a 3000 ms gap after a resume adds just
					// 50, so pauses never inflate the count.
					playTimeCount += breakTime > PROGRESS_UPDATE_BREAK && breakTime < PROGRESS_UPDATE_BREAK + 20 ? breakTime : PROGRESS_UPDATE_BREAK;
					// Sent once, when the count passes one minute.
					if (before < 60 * 1000 && playTimeCount >= 60 * 1000) {
						UmengManager.get().onAudioPlayEvent();
					}
				}
			}
			// Reschedules itself even when nothing is playing; only the removeCallbacks calls in
			// pause and forcePause end the loop.
			handler.postDelayed(this, PROGRESS_UPDATE_BREAK);
		}
	};
	/**
	 * mid of the song last handed to the player, which lets play skip reloading the same song.
	 */
	private String prePlaySongMID;
	private boolean isPrepareCurrentPlay;
	
	private AudioPlayer() {
		
	}
	
	public void init(Context context) {
		// Keeping the application context means no Activity is held by the singleton.
		this.context = context.getApplicationContext();
		// Uses the main looper, so the progress runnable and its listener calls run on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
		if (audioFocusManager == null) {
			audioFocusManager = new AudioFocusManager(getContext());
		}
		noisyReceiver = new NoisyAudioStreamReceiver();
		noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Const.ACTION_AUDIO_PLAYER_CONTROL);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
		        // Play toggles, pause pauses, stop stops; other values are ignored.
		        if (intent.getAction().equals(Const.ACTION_AUDIO_PLAYER_CONTROL)) {
		        	// The default of -1 matches no case, so intents without the extra are ignored.
		        	int what = intent.getIntExtra(Const.ACTION_AUDIO_PLAYER_CONTROL_EXTRA, -1);
		        	switch (what) {
		        	case Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY:
		        		playPause();
		        		break;
		        	case Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE:
		        		pause();
		        		break;
		        		
		        	case Const.ACTION_AUDIO_PLAYER_CONTROL_STOP:
		        		stop();
		        		break;
		                
		        	}
		        }
			}
			
		};
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		try {
			mMediaPlayer = new IjkMediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLogEnabled(false);
			mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(IMediaPlayer mp, int percent) {
					// Ignores the callback's percent and computes its own value from cached
					// duration and position.
					final int bufferPercent = getBufferPercent();
					for (OnAudioPlayerListener listener : listeners) {
						listener.onAudioBufferingUpdate(bufferPercent);
					}
				}
			});
			mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
				
				@Override
				public void onSeekComplete(IMediaPlayer mp) {
				}
			});
			mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer mp) {
					// Advances only while errorCount is below min(list size, 2). With one song,
					// one error gives 1 < 1, which is false, so it stops; with five songs, two
					// errors in a row stop it. A normal end has errorCount 0 and advances unless
					// checkNetworkBreak pauses.
					int errorMaxCount = Math.min(songList.size(), 2);
					if (errorCount < errorMaxCount && !checkNetworkBreak()) {
						next(true);
					}
				}
			});
			mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
				//播放失败时，会先进这个回调，然后回调OnCompletion，然后在自动播放下一首
				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					errorCount++;
					// Forcing LOOP mode makes the following completion move to the next index
					// instead of repeating or shuffling.
					SPUtils.put(getContext(), "PLAY_MODE", PlayModeEnum.LOOP.value());
					if (SystemUtil.isNetworkReachable(context, false)) {
						ToastUtil.toast(context, "播放失败，自动跳到下一首");
					}
					return false;
				}
			});
			mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(IMediaPlayer mp) {
					// Setting this lets start() pass its preparing-or-paused guard.
					state = STATE_PREPARING;
					// prepareCurrentPlay readies the song without starting it.
					if (isPrepareCurrentPlay) {
						isPrepareCurrentPlay = false;
					} else {
						start();
					}
					if (getContext() != null && getCurrentMusic() != null) {
						// Saved so that getDuration can report the length of this song before the
						// player is prepared again.
						SPUtils.put(getContext(), "LAST_SONG_DURATION", mMediaPlayer.getDuration());
						SPUtils.put(getContext(), "LAST_SONG_MID", getCurrentMusic().getMid());
					}
					errorCount = 0;
				}
			});
        }
        catch (Exception e) {
            LogUtil.exception(e);
        }
	}
	
	public IjkMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * Returns true, after pausing, only when the network is unreachable and the current song is
	 * not local.
	 */
	public boolean checkNetworkBreak() {
		if (getContext() != null && !SystemUtil.isNetworkReachable(getContext()) 
				&& getCurrentMusic().getLocalType() != KSong.TYPE_LOCAL) {
			ToastUtil.toast(getContext(), "当前网络不可用");
			pause();
			return true;
		} else {
			return false;
		}
	}
	
	public int getBufferPercent() {
		long bufferDuration = mMediaPlayer.getAudioCachedDuration();
		long currentPosition = mMediaPlayer.getCurrentPosition();
		long duration = mMediaPlayer.getDuration();
		int ret = 0;
		if (duration > 0) {
			// Buffered-ahead time plus position, as a percentage of duration, rounded up. For
			// example, cache 30500, position 20000 and duration 200000 give 25.25, which becomes
			// 26.
			double pc = 100.0f * Math.max(bufferDuration + currentPosition, 0) / duration;
			LogUtil.d("getBufferPercent ：=== " + pc);
			ret = (int)Math.ceil(pc);
		}
		return ret;
	}
	
	public long getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}
	
	public long getDuration() {
		long duration = 0;
		if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
			duration = mMediaPlayer.getDuration();
		} else {
			if (getContext() != null && getCurrentMusic() != null) {
				String lastMid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
				if (!TextUtils.isEmpty(lastMid) && getCurrentMusic().getMid().equals(lastMid)) {
					duration = (Long) SPUtils.get(getContext(), "LAST_SONG_DURATION", 0l);
				}
			}
		}
		return duration;
	}
	
	private void sendListenerProgress() {
		if (mMediaPlayer == null) {
			return;
		}
		long cur = mMediaPlayer.getCurrentPosition();
		long max = mMediaPlayer.getDuration();
		if (max != 0) {
			for (OnAudioPlayerListener listener : listeners) {
				listener.onAudioProgerss(cur, max);
			}
		}
	}
	
	public int getPlayPosition() {
		// Reads the saved index and wraps it: a value at or past the end becomes 0, and a negative
		// value becomes the last index. With 5 songs, 5 reads as 0 and -1 reads as 4. With no
		// saved value, the default -1 selects the last song, and the corrected value is written
		// back.
		int pos = (Integer) SPUtils.get(getContext(), "MUSIC_PLAY_POSITION", -1);
		if (pos >= songList.size()) {
			pos = 0;
		} else if (pos < 0) {
			pos = songList.size() - 1;
		}
		SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", pos);
		return pos;
	}
	
	private void setPlayPosition(int playPosition) {
		SPUtils.put(getContext(), "MUSIC_PLAY_POSITION", playPosition);
	}

	/**
	 * The songs to play from now on; play(position) picks one.
	 */
	public void setSongList(List<KSong> songs) {
		// Copies the songs into the player's own list. The saved index is left unchanged, so it is
		// wrapped against the new size.
		songList.clear();
		songList.addAll(songs);
	}

	public KSong getCurrentMusic() {
		return songList == null || songList.isEmpty() ? null : songList.get(getPlayPosition());
	}
	
	public KSong getCurrentPlayingMusic() {
		return (isPlaying() || isPreparing()) ? (songList == null || songList.isEmpty() ? null : songList.get(getPlayPosition())) : null;
	}
	
	public void addOnPlayEventListener(OnAudioPlayerListener listener) {
		// Adding the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeOnPlayEventListener(OnAudioPlayerListener listener) {
		listeners.remove(listener);
	}

	public void prepareCurrentPlay() {
		// Only acts when idle; onPrepared clears the flag and skips start().
		if (isIdle()) {
			isPrepareCurrentPlay = true;
			play(getPlayPosition());
		}
	}
	
	public void play(int position) {
		play(position, false);
	}
	
	public void play(int position, boolean force) {
		// The index is stored before lookup, so getCurrentMusic wraps out-of-range values such as
		// -1 or size.
		setPlayPosition(position);
		KSong music = getCurrentMusic();
		if (null == music) {
			return;
		}
		// For the same song without force: prepared or paused resumes, playing does nothing, and
		// idle falls through to a full reload.
		if (!force && !TextUtils.isEmpty(prePlaySongMID) && prePlaySongMID.equals(music.getMid())) {
			if (isPreparing() || isPausing()) {
				start();
				return;
			} else if (isPlaying()) {
				return;
			}
		}
		try {
			playTimeCount = 0;
			// State stays idle until onPrepared fires for the new source.
			state = STATE_IDLE;
			String ds = KSongUtil.getAudioPlayDataSource(music);
			// An empty data source leaves the player alone and the state idle.
			if (!TextUtils.isEmpty(ds)) {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(ds);
				mMediaPlayer.prepareAsync();
				prePlaySongMID = music.getMid();
				MediaSessionManager.get().updateMetaData(music);
				MediaSessionManager.get().updatePlaybackState();
				for (OnAudioPlayerListener listener : listeners) {
					listener.onAudioChange(music);
				}
				UmengManager.get().onAudioPlayALLEvent();
			}
		}
		catch (Exception e) {
			LogUtil.exception(e);
		}
	}
	
	/**
	 * 播放/暂停切换
	 */
	public void playPause() {
		// A non-idle state with no data source is treated as idle and reset, so the last branch
		// reloads.
		if (!isIdle() && TextUtils.isEmpty(mMediaPlayer.getDataSource())) {
			state = STATE_IDLE;
			mMediaPlayer.reset();
		}
		// Prepared but not yet started counts as on, so toggling stops it.
		if (isPreparing()) {
			stop();
		} else if (isPlaying()) {
			pause();
		} else if (isPausing()) {
			if (!checkNetworkBreak()) {
				start();
			}
		} else {
			// Forces a reload even when the mid matches prePlaySongMID.
			play(getPlayPosition(), true);
		}
	}
	
	/**
	 * 暂停当前播放的音频文件
	 */
	public void pause() {
		pause(false, true);
	}
	
	public void pause(boolean abandonAudioFocus) {
		pause(abandonAudioFocus, true);
	}
	
	/**
	 * Only acts when playing or prepared. stop passes notifiyStopPlay as false so that no paused
	 * notification is shown.
	 */
	public void pause(boolean abandonAudioFocus, boolean notifiyStopPlay) {
		if (isPlaying() || isPreparing()) {
			try {
				mMediaPlayer.pause();
				state = STATE_PAUSE;
				handler.removeCallbacks(mPublishRunnable);
				if (notifiyStopPlay) {
					Notifier.get().showPause(getCurrentMusic());
				}
				MediaSessionManager.get().updatePlaybackState();
			}
			catch (Exception e) {
				LogUtil.exception(e);
			}
			try {
				// Throws if the receiver is not registered, so the error is swallowed.
				getContext().unregisterReceiver(noisyReceiver);
			} catch(Exception e) {
				
			}
			if (abandonAudioFocus) {
				audioFocusManager.abandonAudioFocus();
			}
			for (OnAudioPlayerListener listener : listeners) {
				listener.onAudioPause();
			}
		}
	}
	
	/**
	 * Unlike pause, this acts in any state once the player exists, always shows the pause
	 * notification and keeps audio focus.
	 */
	public void forcePause() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.pause();
				state = STATE_PAUSE;
				handler.removeCallbacks(mPublishRunnable);
				Notifier.get().showPause(getCurrentMusic());
				MediaSessionManager.get().updatePlaybackState();
			}
			catch (Exception e) {
				LogUtil.exception(e);
			}
			try {
				getContext().unregisterReceiver(noisyReceiver);
			} catch(Exception e) {
				
			}
			for (OnAudioPlayerListener listener : listeners) {
				listener.onAudioPause();
			}
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		if (!isIdle()) {
			// Abandons focus without a notification, then reports position 0 before the reset.
			pause(true, false);
			for (OnAudioPlayerListener listener : listeners) {
				listener.onAudioProgerss(0, mMediaPlayer.getDuration());
			}
			mMediaPlayer.reset();
			state = STATE_IDLE;
		}
	}
	
	/**
	 * 开始播放
	 */
	public void start() {
		// Only starts from prepared or paused, and only when audio focus is granted; otherwise
		// nothing happens.
		if (isPreparing() || isPausing()) {
			if (audioFocusManager.requestAudioFocus()) {
				try {
					mMediaPlayer.start();
					state = STATE_PLAYING;
					// Removing before posting keeps a single progress loop running.
					handler.removeCallbacks(mPublishRunnable);
					handler.post(mPublishRunnable);
					Notifier.get().showPlay(getCurrentMusic());
					MediaSessionManager.get().updatePlaybackState();
					// the noisy receiver is only registered once playback started successfully
					try {
						getContext().registerReceiver(noisyReceiver, noisyFilter);
					} catch(Exception e) {
						
					}
				}
				catch (Exception e) {
					LogUtil.exception(e);
				}
				for (OnAudioPlayerListener listener : listeners) {
					listener.onAudioStart();
				}
			}
		}
	}
	
	/**
	 * 跳到指定的时间位置
	 * 
	 * @param msec
	 *            时间
	 */
	public void seekTo(long msec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
			MediaSessionManager.get().updatePlaybackState();
			sendListenerProgress();
		}
	}
	
	public void seekTo(int percent) {
		if (isPreparing() || isPlaying() || isPausing()) {
			if (mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
				// Converts a percentage to milliseconds: 25 percent of 240000 gives 60000. An int
				// argument selects this overload and a long selects the other.
				long seekPos = mMediaPlayer.getDuration() * percent / 100;
				seekTo(seekPos);
			}
		}
	}
	
	/**
	 * 播放下一首
	 */
	public void next() {
		next(false);
	}
	
	/**
	 * 自动播放下一首
	 */
	public void next(boolean isAuto) {
		if (!songList.isEmpty()) {
			// Logs only after more than 5 seconds of listening, in whole seconds, so 12700 ms is
			// sent as 12.
			if (playTimeCount > 5 * 1000) {
				if (getCurrentMusic() != null) {
					try {
						LogUtil.sendPlayLogToServer(LogUtil.Action.play, getCurrentMusic().getMid(), (int)(playTimeCount / 1000), "");
					} catch (Exception e) {
					}
				}
			}
			getContext().registerReceiver(noisyReceiver, noisyFilter);
			// Reads the mode saved in preferences, with 0 as the default.
			PlayModeEnum playMode = PlayModeEnum.valueOf((Integer) SPUtils.get(getContext(), "PLAY_MODE", 0));
			switch (playMode) {
				case SHUFFLE:
					// Any index, including the current one, can be chosen.
					play(new Random().nextInt(songList.size()), true);
					break;
				case SINGLE:
					// SINGLE repeats the same song on automatic advance but moves on when the user
					// presses next.
					if (isAuto) {
						play(getPlayPosition(), true);
					} else {
						play(getPlayPosition() + 1, true);
					}
					break;
				case LOOP:
				default:
					// One past the last index wraps to 0 through getPlayPosition.
					play(getPlayPosition() + 1, true);
					break;
			}
		}
	}
	
	/**
	 * 播放上一首
	 */
	public void prev() {
		if (!songList.isEmpty()) {
			getContext().registerReceiver(noisyReceiver, noisyFilter);
			PlayModeEnum playMode = PlayModeEnum.valueOf((Integer) SPUtils.get(getContext(), "PLAY_MODE", 0));
			switch (playMode) {
				case SHUFFLE:
					// Not forced, so if the chosen song matches prePlaySongMID, it resumes or
					// keeps playing instead of reloading.
					play(new Random().nextInt(songList.size()));
					break;
				case SINGLE:
					play(getPlayPosition() - 1);
					break;
				case LOOP:
				default:
					play(getPlayPosition() - 1);
					break;
			}
		}
	}
	
	private Context getContext() {
		// Fallback for when init has not set a context.
		if (context == null) {
			context = ContextHolder.get().getContext();
		}
		return context;
	}
	
	public boolean isPlayingLastSong() {
		boolean ret = false;
		// True whenever the list holds exactly one song, whatever the position.
		if (songList.size() == 1) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	/**
	 * 是否已暂停
	 */
	public boolean isPausing() {
		return state == STATE_PAUSE;
	}
	
	public boolean isPreparing() {
		return state == STATE_PREPARING;
	}
	
	public boolean isIdle() {
		return state == STATE_IDLE;
	}

	public void release() {
		// Stops playback and clears the focus listener; the player and the local receiver are left
		// as they are.
		stop();
		audioFocusManager.clearAudioFocusListener();
	}

}
