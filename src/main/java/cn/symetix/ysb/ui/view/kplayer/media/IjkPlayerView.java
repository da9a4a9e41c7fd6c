/*
 * Builds a texture view and a bottom control bar in code and drives one IjkMediaPlayer that init()
 * creates; setVideoPath, switchVideoPath and start need init() to have run. start() records the
 * wish to play so the prepared callback can begin playback, and while playing a 500 ms loop on the
 * main handler updates both times and the seek bar. Every show or hide of the bar goes through
 * setControlBarVisible, and each showControlBar call replaces the pending hide. onPause and
 * onResume remember whether the host's pause stopped playback, and onDestroy clears the handler
 * before releasing the player.
 */
package cn.symetix.ysb.ui.view.kplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ViewUtil;

import cn.symetix.ysb.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A player view with its own control bar (play/pause, position, seek bar, duration). Set up with
 * init() and its fluent calls, then setVideoPath(...).start(); switchVideoPath plays another
 * source in the same player. A tap shows or hides the bar, which hides itself 3 s after it was
 * shown unless asked to stay; each change is told to the PlayerStateListener, as is the start of
 * playback.
 */
public class IjkPlayerView extends FrameLayout {

    /**
     * 3000 ms before a shown bar hides itself; 500 ms between progress refreshes.
     */
    private static final long HIDE_DELAY = 3000;
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * showBottomControl receives every visibility change of the bar, the automatic hide included;
     * onPlay fires only when start() actually begins playback.
     */
    public interface PlayerStateListener {
        void showBottomControl(boolean show);

        void onPlay();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mControlBar;
    private final ImageView mPlayIv;
    private final TextView mCurrentTv;
    private final TextView mDurationTv;
    private final SeekBar mSeekBar;

    /**
     * Null before init() and after onDestroy(); isPlaying and pause check for null, the other
     * player calls do not.
     */
    private IjkMediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mTargetPlaying;
    /**
     * True only when onPause stopped running playback, so onResume restarts only what it stopped.
     */
    private boolean mResumePlay;
    /**
     * enableOrientation reads this, so alwaysFullScreen() must come before it for the
     * landscape-only choice.
     */
    private boolean mAlwaysFullScreen;
    private PlayerStateListener mPlayerStateListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    private final Runnable mHideBar = new Runnable() {
        @Override
        public void run() {
            setControlBarVisible(false);
        }
    };

    /**
     * Reposts itself only while playing, so once playback stops it refreshes one last time and
     * ends; start() restarts it.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public IjkPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public IjkPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Added first so the control bar added later is drawn on top of it.
        addView(new TextureView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mControlBar = new LinearLayout(context);
        mControlBar.setGravity(Gravity.CENTER_VERTICAL);
        mControlBar.setBackgroundColor(0x80000000);
        int padding = DisplayUtil.dp2px(context, 8);
        mControlBar.setPadding(padding, 0, padding, 0);
        mPlayIv = new ImageView(context);
        mPlayIv.setImageResource(R.drawable.ic_player_play);
        mCurrentTv = timeText(context);
        mSeekBar = new SeekBar(context);
        // The bar works in thousandths of the duration: progress 250 on a 200000 ms video means
        // 50000 ms.
        mSeekBar.setMax(1000);
        mDurationTv = timeText(context);
        int icon = DisplayUtil.dp2px(context, 32);
        mControlBar.addView(mPlayIv, new LinearLayout.LayoutParams(icon, icon));
        mControlBar.addView(mCurrentTv);
        mControlBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mControlBar.addView(mDurationTv);
        addView(mControlBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 40), Gravity.BOTTOM));
        // Hidden until the first tap or showControlBar call.
        mControlBar.setVisibility(View.GONE);

        mPlayIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by what the player reports, then shows the bar again, which restarts its
                // 3 s countdown.
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                showControlBar(true, false);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, and only once prepared; updateProgress sets the bar with
                // fromUser false, so its own updates never trigger a seek.
                if (fromUser && mPrepared) {
                    // The duration is a long, so the product stays in long before dividing: 200000
                    // ms times 250 over 1000 gives 50000 ms.
                    mMediaPlayer.seekTo(mMediaPlayer.getDuration() * progress / 1000);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide so the bar stays while dragging; releasing the thumb
                // starts a fresh 3 s countdown.
                mHandler.removeCallbacks(mHideBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showControlBar(true, false);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the view toggles the bar and, when showing it, arms the
                // automatic hide.
                showControlBar(mControlBar.getVisibility() != View.VISIBLE, false);
            }
        });
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setText("00:00");
        return text;
    }

    /**
     * Makes the player; the other calls need it.
     */
    public IjkPlayerView init() {
        // Loads the native libraries before the first player is created; the call only loads them
        // once, so init() may run again.
        IjkMediaPlayer.loadLibrariesOnce(null);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // The refresh right after preparation shows the real duration before playback
                // starts, then start() runs only if it was requested.
                updateProgress();
                if (mTargetPlaying) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Clears the target, stops the loop, draws the final position and the play icon,
                // and only then calls the completion listener.
                mTargetPlaying = false;
                mHandler.removeCallbacks(mProgress);
                updateProgress();
                mPlayIv.setImageResource(R.drawable.ic_player_play);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.d("IjkPlayerView error " + what + " " + extra);
                // Errors are only logged; false tells the player this view did not handle it.
                return false;
            }
        });
        return this;
    }

    /**
     * Keeps the hosting screen full screen: no status bar, in landscape.
     */
    public IjkPlayerView alwaysFullScreen() {
        mAlwaysFullScreen = true;
        Activity activity = ViewUtil.getActivity(getContext());
        if (activity != null) {
            // Only the status bar is hidden here; the landscape lock comes from enableOrientation.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return this;
    }

    /**
     * Lets the screen turn with the device: between both landscapes when always full screen,
     * else freely.
     */
    public IjkPlayerView enableOrientation() {
        Activity activity = ViewUtil.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(mAlwaysFullScreen
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        return this;
    }

    public IjkPlayerView setVideoPath(String url) {
        // Cleared so start() waits for the new onPrepared; this does not reset the player, which
        // switchVideoPath does before calling it.
        mPrepared = false;
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure mPrepared stays false, so start() only records the target and nothing
            // plays.
            LogUtil.exception(e);
        }
        return this;
    }

    /**
     * Stops what plays and plays the given source in the same player.
     */
    public IjkPlayerView switchVideoPath(String url) {
        // The loop is stopped before the reset because mPrepared is still true until setVideoPath,
        // and a refresh would read the reset player. mTargetPlaying is kept, so a playing view
        // starts the new source once it is prepared.
        mHandler.removeCallbacks(mProgress);
        mMediaPlayer.reset();
        return setVideoPath(url);
    }

    /**
     * Plays now when prepared, else as soon as it is.
     */
    public IjkPlayerView start() {
        mTargetPlaying = true;
        // The isPlaying guard makes repeated start() calls harmless: no second onPlay and no
        // second progress chain.
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mPlayIv.setImageResource(R.drawable.ic_player_pause);
            mHandler.removeCallbacks(mProgress);
            mHandler.post(mProgress);
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onPlay();
            }
        }
        return this;
    }

    private void pause() {
        // The target is cleared first, so a start still waiting for preparation is cancelled; the
        // progress loop needs no removal because it stops on its next run.
        mTargetPlaying = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayIv.setImageResource(R.drawable.ic_player_play);
        }
    }

    private boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Shows or hides the control bar; shown, it hides itself after 3 s unless always.
     */
    public void showControlBar(boolean show, boolean always) {
        // The earlier hide is removed first, so it cannot cut the new period short: shown at 0 s
        // and again at 2 s, the bar hides at 5 s, not at 3 s.
        mHandler.removeCallbacks(mHideBar);
        setControlBarVisible(show);
        if (show && !always) {
            mHandler.postDelayed(mHideBar, HIDE_DELAY);
        }
    }

    private void setControlBarVisible(boolean show) {
        mControlBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mPlayerStateListener != null) {
            mPlayerStateListener.showBottomControl(show);
        }
    }

    private void updateProgress() {
        // Before preparation both labels keep "00:00" and the bar stays where it is.
        if (!mPrepared) {
            return;
        }
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        mCurrentTv.setText(TimeUtil.playerTime(position));
        mDurationTv.setText(TimeUtil.playerTime(duration));
        // Example: position 30000 and duration 120000 give 250; a duration of 0 or less gives 0,
        // which also avoids dividing by zero.
        mSeekBar.setProgress(duration > 0 ? (int) (1000 * position / duration) : 0);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        mPlayerStateListener = listener;
    }

    /**
     * Plays again what onPause stopped.
     */
    public void onResume() {
        if (mResumePlay) {
            // Cleared before start() so a second onResume does not start playback again.
            mResumePlay = false;
            start();
        }
    }

    public void onPause() {
        // The flag is set only when something was playing, so a pause the user made stays paused
        // after the host resumes.
        if (isPlaying()) {
            pause();
            mResumePlay = true;
        }
    }

    /**
     * Releases the player; safe before init().
     */
    public void onDestroy() {
        // Removes the hide and progress runnables so neither runs later; the null field makes
        // isPlaying and pause return safely after release.
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
