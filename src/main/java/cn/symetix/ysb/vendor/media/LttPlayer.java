/*
 * Wraps an IjkVideoView in a FrameLayout with a bottom control bar, a center play button, a seek
 * bar, a loading spinner and a status panel, and keeps these views in step with playback.
 * Construction inflates the layout, wires the player and touch listeners and registers a
 * connectivity receiver; callers set a url and call play(), and call onDestroy() or release() to
 * unregister that receiver and detach the listeners. A main-looper Handler runs the progress tick
 * that updates the seek bar and time labels, the fade-out that hides the controls, and a deferred
 * seek. Buffering, error and playing/pause callbacks from the video view all pass through
 * statusChange, which records the status and updates the spinner and status panel. Losing the
 * network pauses playback and shows a retry panel; regaining it starts playback again.
 */
package cn.symetix.ysb.vendor.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.ysb.R;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 ijkPlayer 二次封装的封装
 */
public class LttPlayer extends FrameLayout {

    /**
     * Root box of the player; it receives touches for the gesture detector and turns black once a
     * video is prepared or playback is continued.
     */
    private RelativeLayout liveBox;
    private LinearLayout video_view_container;
    private Context context;
    private IjkVideoView videoView;
    private SeekBar seekBar;
    private ImageView app_video_full;
    private ImageView app_video_play;
    private LinearLayout app_video_bottom_box;
    private ImageView app_video_play_center;
    private RelativeLayout statusRL;
    private LinearLayout progressBar;
    private TextView app_video_status_text;
    private TextView app_video_currentTime;
    private TextView app_video_endTime;
    private PlayerStateListener playerStateListener;
    /**
     * True while the user holds the seek bar thumb; it stops the progress tick and makes
     * setProgress skip its updates so the thumb is not moved under the finger.
     */
    private boolean isDragging;
    /**
     * Whether the bottom controls are currently visible; show() sets it, hide() clears it, and the
     * fade-out message only hides when it is set.
     */
    private boolean isShowing;
    /**
     * Set only when the native libraries load in initVideoView; without it play() and
     * continuePlay() do nothing and the "not support" status is shown.
     */
    private boolean playerSupport;
    private OnFullScreenListener onFullScreenListener;
    /**
     * Last duration in milliseconds read by setProgress; the seek listener uses it to turn the
     * 0..1000 seek bar progress into a time.
     */
    private long duration;
    /**
     * Status codes held in status; only statusChange changes status, and STATUS_ERROR (-1) is
     * declared further down.
     */
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;  // 加载状态
    private int STATUS_PLAYING = 2;  // 播放状态
    private int STATUS_PAUSE = 3;  // 暂停状态
    private int status = STATUS_IDLE;
    private String url;
    private boolean instantSeeking;//是否滑动的时候seek
    /**
     * When true, most automatic show/hide calls are skipped and a single tap on the video toggles
     * play/pause instead of the controls.
     */
    private boolean bottomControlAllShow;
    /**
     * Milliseconds the controls stay visible before the fade-out message hides them.
     */
    private int defaultTimeout = 3000;
    private int currentPosition;
    private String TAG = "LttPlayer";
    /**
     * Shared by the small and center play buttons; the toggle runs only when SystemUtil reports
     * the network reachable.
     */
    private final View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app_video_play || v.getId() == R.id.app_video_play_center) {
                if (SystemUtil.isNetworkReachable(context, true)) {
                    doPauseResume();
                }
            }
        }
    };
    private IMediaPlayer.OnCompletionListener onCompleteListener;
    /**
     * Pending seek target in milliseconds, with -1 meaning none; the MESSAGE_SEEK_NEW_POSITION
     * case seeks to it and resets it.
     */
    private long newPosition = -1;
    private NetBroadcastReceiver mNetReceiver;
    private boolean mIsNetConnected;
    private Button retryBtn;

    /**
     * Maps the seek bar to playback time: progress is per mille of the duration because the bar's
     * max is set to 1000 in initVideoView.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Any drag hides the status panel, so an error or network message disappears as soon
            // as the user seeks.
            statusRL.setVisibility(View.GONE);
            // For example, a duration of 120000 ms and progress 250 give 120000 * 250 / 1000 =
            // 30000 ms, shown as "00:30".
            long newposition = (duration * progress) / 1000;
            String time = generateTime(newposition);
            // With instant seeking each drag step seeks at once; otherwise only the label follows
            // the thumb and the seek waits for release.
            if (instantSeeking) videoView.seekTo((int) newposition);
            app_video_currentTime.setText(time);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            // A one-hour timeout keeps the controls up for the whole drag, and removing queued
            // ticks stops setProgress from moving the thumb.
            show(3600000);
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                // Seeks once on release to the final thumb position, using the same per-mille
                // mapping as onProgressChanged.
                videoView.seekTo((int) ((duration * bar.getProgress()) / 1000));
            }
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;
            // Pending ticks are removed before the new one is queued, so a single progress loop
            // resumes half a second after release.
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
        }
    };

    /**
     * Each constructor calls initVideoView, so every instance loads the native libraries, inflates
     * the layout and registers the network receiver.
     */
    public LttPlayer(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public LttPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public LttPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public void setBottomControlAllShow(boolean bottomControlAllShow) {
        this.bottomControlAllShow = bottomControlAllShow;
    }

    /**
     * Bound to the main looper, so every message touches the views on the UI thread whatever
     * thread sends it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    // hide(false) does nothing if the controls were already hidden.
                    hide(false);
                    break;
                // Self-rescheduling loop, about every 50 ms while playing. It stops while dragging
                // or once playback stops, and onStopTrackingTouch or playing() restarts it. Each start removes or follows a
                // removal of pending ticks, so only one loop runs at a time.
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    if (!isDragging && videoView.isPlaying()) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 50);
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    // Seeks only when a target is pending and clears it, so a repeated message
                    // does not seek twice.
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    break;
            }
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * In the error state the player is not toggled, but the controls are still shown; after the
     * toggle, a paused player keeps them pinned and a playing one lets them fade after
     * defaultTimeout.
     */
    private void doPauseResume() {
        if (status != STATUS_ERROR) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
        if (!bottomControlAllShow)
            defaultShow(!videoView.isPlaying());
    }

    public void updatePausePlay() {
        changePlayBtn(videoView.isPlaying());
    }

    /**
     * Shows the controls if hidden, always cancels any pending fade, then queues a new fade unless
     * timeout is 0 or isAlways is set; calling show(3000) twice one second apart therefore hides
     * the controls three seconds after the second call.
     */
    public void show(int timeout, boolean isAlways) {
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (timeout != 0 && !isAlways) {
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
        }
    }

    public void defaultShow(boolean isAlways) {
        show(defaultTimeout, isAlways);
    }

    public void show(int timeout) {
        show(timeout, false);
    }

    /**
     * The center play button follows the bottom bar's visibility, and the listener is told on
     * every call, even when nothing changes.
     */
    public void showBottomControl(boolean show) {
        app_video_bottom_box.setVisibility(show ? View.VISIBLE : View.GONE);
        app_video_play_center.setVisibility(!show ? View.GONE : View.VISIBLE);
        if (playerStateListener != null) {
            playerStateListener.showBottomControl(show);
        }
    }

    /**
     * 错误状态
     */
    public static int STATUS_ERROR = -1;

    /**
     * Scale type keys accepted by setScaleType, which maps them in this order to aspect ratio
     * values 0 to 5.
     */
    public static final String SCALETYPE_FITPARENT = "fitParent";

    public static final String SCALETYPE_FILLPARENT = "fillParent";

    public static final String SCALETYPE_WRAPCONTENT = "wrapContent";

    public static final String SCALETYPE_FITXY = "fitXY";

    public static final String SCALETYPE_16_9 = "16:9";

    public static final String SCALETYPE_4_3 = "4:3";

    public void initVideoView(Context context) {
        // Catching Throwable also covers a failed native library load, which leaves playerSupport
        // false instead of crashing construction.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }
        this.context = context;
        // Inflating with this as the root attaches the layout as children of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ijkplayer_layout, this);
        videoView = (IjkVideoView) view.findViewById(R.id.video_view);
        app_video_play = (ImageView) view.findViewById(R.id.app_video_play);
        app_video_play.setVisibility(View.GONE);
        app_video_play_center = (ImageView) view.findViewById(R.id.app_video_play_center);
        app_video_full = (ImageView) view.findViewById(R.id.app_video_full);
        video_view_container = (LinearLayout) view.findViewById(R.id.video_view_container);
        seekBar = (SeekBar) view.findViewById(R.id.app_video_seekBar);
        liveBox = (RelativeLayout) view.findViewById(R.id.app_video_box);
        progressBar = (LinearLayout) view.findViewById(R.id.video_loading_ll);
        app_video_bottom_box = (LinearLayout) view.findViewById(R.id.app_video_bottom_box);
        app_video_status_text = (TextView) view.findViewById(R.id.app_video_status_text);
        app_video_currentTime = (TextView) view.findViewById(R.id.app_video_currentTime);
        app_video_endTime = (TextView) view.findViewById(R.id.app_video_endTime);
        statusRL = (RelativeLayout) view.findViewById(R.id.status_rl);
        retryBtn = (Button) view.findViewById(R.id.retry_btn);

        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isNetworkReachable(context, true)) {
                    doPauseResume();
                }
            }
        });
        // A max of 1000 gives per-mille resolution; the seek listener and setProgress both depend
        // on it.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        app_video_play.setOnClickListener(onClickListener);
        app_video_play_center.setOnClickListener(onClickListener);

        app_video_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFullScreenListener != null) {
                    onFullScreenListener.onFull();
                }
            }
        });

        //定义手势检测器实例
        GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                liveBox.setBackgroundColor(getResources().getColor(R.color.black));
            }
        });

        // Every player error moves to STATUS_ERROR; returning true reports the error as handled to
        // the video view.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                statusChange(STATUS_ERROR);
                return true;
            }
        });

        // 监听视频播放情况
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtil.d("=== onInfo : " + what + " extra:" + extra);
                // Buffering start shows the delayed spinner; buffering end or the first rendered
                // video or audio frame counts as playing.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        statusChange(STATUS_LOADING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                }
                return false;
            }
        });

        // The playing callback starts the progress loop and the pause callback removes it, so the
        // loop runs only while playback runs.
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void playing() {
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PLAYING);
                changePlayBtn(true);
                if (playerStateListener != null) {
                    playerStateListener.onPlay();
                }
            }

            @Override
            public void pause() {
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PAUSE);
                changePlayBtn(false);
            }
        });

        liveBox.setClickable(true);
        liveBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees each event first; a single tap's ACTION_UP is consumed by
                // onSingleTapUp returning true, so endGesture runs on other releases.
                if (gestureDetector.onTouchEvent(event)) return true;

                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
                return false;
            }
        });

        if (!playerSupport) {
            showStatus("not support");
        }
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the current state right
        // after registration; the receiver tells that delivery apart with
        // isInitialStickyBroadcast.
        mNetReceiver = new NetBroadcastReceiver();
        context.registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Swaps both play button icons together: pause icons while playing, play icons otherwise.
     */
    private void changePlayBtn(boolean play) {
        if (play) {
            app_video_play.setImageResource(R.drawable.ic_player_pause);
            app_video_play_center.setImageResource(R.drawable.ic_player_pause_center);
        } else {
            app_video_play.setImageResource(R.drawable.ic_player_play);
            app_video_play_center.setImageResource(R.drawable.ic_player_play_center);
        }
    }

    public ImageView getApp_video_full() {
        return app_video_full;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    public void setFullBtnVisibility(boolean visibility) {
        if (app_video_full != null) {
            app_video_full.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnCompleteListener(IMediaPlayer.OnCompletionListener onCompleteListener) {
        // Kept in a field as well, because setProgress calls it itself when the position runs past
        // the duration.
        this.onCompleteListener = onCompleteListener;
        if (videoView != null) {
            videoView.setOnCompletionListener(onCompleteListener);
        }
    }

    public void setImageView(String coverImageUrl) {
        videoView.setImageView(coverImageUrl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * 手势结束
     */
    private void endGesture() {
        // Runs any pending seek at once, replacing an already queued seek message.
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    /**
     * status is stored before any view work, so getStatus reflects pause and idle too, which
     * change no views here.
     */
    public void statusChange(int newStatus) {
        status = newStatus;
        if (newStatus == STATUS_ERROR) {
            if (!bottomControlAllShow)
                showBottomControl(false);
        } else if (newStatus == STATUS_LOADING) {
            showProgress();
        } else if (newStatus == STATUS_PLAYING) {
            statusRL.setVisibility(View.GONE);
            if (progressBar != null) {
                // Cancels a spinner still waiting in its 300 ms delay, so it cannot appear after
                // playback has resumed.
                progressBar.removeCallbacks(progressShowRunable);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            updatePausePlay();
            if (!bottomControlAllShow)
                show(defaultTimeout);
        }
    }

    /**
     * The spinner appears only if loading lasts 300 ms, since reaching STATUS_PLAYING earlier
     * removes the queued runnable.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
            progressBar.postDelayed(progressShowRunable, 300);
        }
    }

    private Runnable progressShowRunable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public void toggleRender() {
        if (videoView != null) {
            videoView.toggleRender();
        }
    }

    /**
     * Unregisters the network receiver, clears all queued handler messages so no tick runs later,
     * stops playback unless background play is enabled, detaches the listeners, unbinds the
     * service and drops the context.
     */
    public void onDestroy() {
        context.unregisterReceiver(mNetReceiver);
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
        }
        handler.removeCallbacksAndMessages(null);
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
        }
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
        context = null;
    }

    /**
     * Same teardown as onDestroy except that the video view's service stays bound.
     */
    public void release() {
        context.unregisterReceiver(mNetReceiver);
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
        }
        handler.removeCallbacksAndMessages(null);
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
        }
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        context = null;
    }

    /**
     * Shows the message, hides the spinner and pins the controls visible with no fade.
     */
    private void showStatus(String text) {
        statusRL.setVisibility(View.VISIBLE);
        app_video_status_text.setText(text);
        progressBar.setVisibility(GONE);
        defaultShow(true);
    }

    /**
     * Returns early when the network is unreachable, the url is empty or the native player is
     * missing; exceptions while starting are printed and swallowed.
     */
    public void play() {
        if (SystemUtil.isNetworkReachable(context, true)) {
            try {
                if (TextUtils.isEmpty(url) || !playerSupport) {
                    return;
                }
                if (context != null) {
                    // Sends this broadcast action before loading the new path.
                    context.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
                }
                // Here the spinner shows at once, without the 300 ms delay used for buffering.
                progressBar.setVisibility(View.VISIBLE);
                videoView.setVideoPath(url);
                videoView.play();
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the control state and progress loop for an already loaded video without setting the
     * path again.
     */
    public void continuePlay() {
        if (playerSupport) {
            if (!bottomControlAllShow)
                show(defaultTimeout);
            updatePausePlay();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            liveBox.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    private String generateTime(long time) {
        // Milliseconds are truncated to seconds; for example 3725000 ms gives 3725 s, which is 1 h
        // 2 min 5 s and formats as "01:02:05", while 65000 ms gives "01:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    private long setProgress() {
        // Returns 0 and changes nothing while the thumb is held.
        if (isDragging) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // A position past a known duration is treated as the end: playback pauses, the buttons
        // update and the completion listener is called with a null player.
        if (duration > 0 && position > duration) {
            pause();
            updatePausePlay();
            if (onCompleteListener != null) {
                onCompleteListener.onCompletion(null);
            }
            return duration;
        } else {
            if (playerStateListener != null) {
                playerStateListener.onProgress(position);
            }

            if (seekBar != null) {
                if (duration > 0) {
                    // For example, position 45000 ms of 180000 ms gives 1000 * 45000 / 180000 =
                    // 250; the product is computed as a long.
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                // The buffer percentage (0 to 100) is scaled by 10 to match the seek bar's max of
                // 1000.
                seekBar.setSecondaryProgress(percent * 10);
            }

            // Refreshes the duration used by the seek listener on every tick.
            this.duration = duration;

            app_video_currentTime.setText(generateTime(position));
            app_video_endTime.setText(generateTime(this.duration));
            return position;
        }
    }

    public void hide(boolean force) {
        // force hides the controls even when isShowing is already false.
        if (force || isShowing) {
            showBottomControl(false);
            isShowing = false;
        }
    }

    //is can play continua
    public void setLooping(boolean canLoop) {
        if (videoView != null) {
            videoView.setLooping(canLoop);
        }
    }

    /**
     * 设置缩放比例
     *
     * @param scaleType
     */
    public void setScaleType(String scaleType) {
        // Strings that match no key leave the aspect ratio unchanged.
        if (SCALETYPE_FITPARENT.equals(scaleType)) {
            videoView.setAspectRatio(0);
        } else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
            videoView.setAspectRatio(1);
        } else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
            videoView.setAspectRatio(2);
        } else if (SCALETYPE_FITXY.equals(scaleType)) {
            videoView.setAspectRatio(3);
        } else if (SCALETYPE_16_9.equals(scaleType)) {
            videoView.setAspectRatio(4);
        } else if (SCALETYPE_4_3.equals(scaleType)) {
            videoView.setAspectRatio(5);
        }
    }

    /**
     * fix Shrinking small screen
     *
     * @param smallView
     */
    public void changeVideoViewSmall(ViewGroup smallView) {
        // Acts only when smallView is hidden; removing all views from the container first detaches
        // videoView, since a view can have only one parent.
        if (smallView.getVisibility() == View.GONE) {
            video_view_container.removeAllViews();
            smallView.removeAllViews();
            smallView.setVisibility(View.VISIBLE);
            smallView.addView(videoView);
        }
    }

    public void changeVideoViewBig(ViewGroup smallView) {
        // The reverse of changeVideoViewSmall, acting only when smallView is visible, and it shows
        // the controls afterwards.
        if (smallView.getVisibility() == View.VISIBLE) {
            video_view_container.removeAllViews();
            smallView.removeAllViews();
            smallView.setVisibility(View.GONE);
            video_view_container.addView(videoView);
            if (!bottomControlAllShow)
                show(defaultTimeout);
        }
    }

    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void start() {
        videoView.start();
    }

    /**
     * Returns this so calls can be chained.
     */
    public LttPlayer seekTo(int msec, boolean showControlPanle) {
        videoView.seekTo(msec);
        if (showControlPanle && !bottomControlAllShow) {
            show(defaultTimeout);
        }
        return this;
    }

    public int getCurrentPosition() {
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener l) {
        videoView.setOnServiceConnectedListener(l);
    }

    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    public void setBufferSize(long size) {
        if (videoView != null) {
            videoView.setBufferSize(size);
        }
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    public void setMediaType(MediaType type) {
        if (videoView != null) {
            videoView.setmMediaType(type);
        }
    }

    /**
     * onProgress gets the position in milliseconds on each tick, onPlay fires on the playing
     * callback, and showBottomControl fires on every show or hide.
     */
    public interface PlayerStateListener {

        public void onProgress(long progress);

        public void onPlay();

        void showBottomControl(boolean show);
    }

    public interface OnFullScreenListener {
        void onFull();
    }

    /**
     * Handler message codes.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;

    private static final int MESSAGE_FADE_OUT = 2;

    private static final int MESSAGE_SEEK_NEW_POSITION = 3;

    private static final int MESSAGE_HIDE_CENTER_BOX = 4;

    private static final int MESSAGE_RESTART_PLAY = 5;

    /**
     * 网络情况监听
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // mIsNetConnected holds the latest reachability result from each connectivity
            // broadcast.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                mIsNetConnected = SystemUtil.isNetworkReachable(context);

                if (!mIsNetConnected) { //没有网络时暂停播放
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    updatePausePlay();
                    showStatus("网络开小差了，请重新加载");
                    defaultShow(true);
                    // Seeking is blocked while offline and enabled again on reconnect.
                    seekBar.setEnabled(false);
                } else if (!isInitialStickyBroadcast()) {               // 网络连接时重新开启播放
                    // On reconnect, playback is started through play() and the status panel and
                    // spinner are cleared, whatever the state before the loss. The state delivered
                    // when the receiver is registered is no reconnect.
                    videoView.play();
                    changePlayBtn(true);
                    statusRL.setVisibility(View.GONE);
                    if (progressBar != null) {
                        progressBar.removeCallbacks(progressShowRunable);
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    seekBar.setEnabled(true);
                    // After reconnecting, the controls fade after defaultTimeout instead of
                    // staying pinned.
                    defaultShow(false);
                }
            }
        }
    }

    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true consumes double taps without doing anything else.
            return true;
        }

        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // In all-show mode a tap goes through the play button's click listener and its network
            // check; otherwise a tap hides visible controls only while playing, and shows hidden
            // ones for defaultTimeout.
            if (bottomControlAllShow) {
                app_video_play.performClick();
            } else if (isShowing) {
                if (videoView.isPlaying())
                    hide(false);
            } else {
                show(defaultTimeout);
            }
            return true;
        }

    }

}
