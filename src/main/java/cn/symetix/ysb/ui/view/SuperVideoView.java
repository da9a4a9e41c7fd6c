/*
 * Wraps one IjkMediaPlayer in a FrameLayout that holds a render view at index 0 with the
 * controller above it. setVideoURI resets the player and prepares it asynchronously. start()
 * records the wish to play, so the prepared callback can start playback if start() came first.
 * Play, pause and completion all go through playStateChanged, which restarts a 500 ms progress
 * loop on the main-thread handler and refreshes the controller's play icon; the loop reposts
 * itself only while the player reports playing. releaseVideoView clears every pending callback,
 * then releases the controller and finally the player.
 */
package cn.symetix.ysb.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ViewUtil;

import java.util.Map;

import cn.symetix.ysb.listener.ISuperVideoPlayer;
import cn.symetix.ysb.listener.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view that plays through ijkplayer and drives the controller given to
 * setVideoController: it hands itself to it, shows it for a while on start and on a tap, and keeps
 * its progress and play icon up to date.
 */
public class SuperVideoView extends FrameLayout implements ISuperVideoPlayer {

    /** 10: in its place, 11: full screen; the controller sets it when it switches. */
    public int mCurrentMode = 10;

    /**
     * Milliseconds between progress refreshes, so the controller's position updates about twice a
     * second while playing.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Bound to the main looper, so the posted progress runnable always runs on the UI thread,
     * where the controller's views are changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IjkMediaPlayer mMediaPlayer = new IjkMediaPlayer();
    private View mRenderView;
    private SuperVideoOnController mController;
    private OnCompletionListener mOnCompletionListener;
    /**
     * True from onPrepared until the next setVideoURI; start() and the progress refresh only touch
     * the player's timing once it is set.
     */
    private boolean mPrepared;
    /**
     * Set only by a pause that actually stopped playback, and cleared by start, completion and a
     * new source.
     */
    private boolean mPaused;
    /**
     * Whether start() or pause() came last; it survives setVideoURI, so a view that was playing
     * starts the new source by itself once it is prepared.
     */
    private boolean mTargetPlaying;
    private boolean mFullScreen;

    /**
     * Refreshes the controller once prepared, then reposts itself only while playing; after
     * playback stops it runs one last time and ends, so playStateChanged has to restart it.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mController != null && mPrepared) {
                mController.updateProgress();
            }
            if (isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public SuperVideoView(@NonNull Context context) {
        this(context, null);
    }

    public SuperVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The render view is made before any controller exists and goes in at index 0, so the
        // controller added later always lies on top.
        setAppWindowVideoView();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // Starts only if start() was called while preparing; otherwise the prepared source
                // waits.
                if (mTargetPlaying) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Clears both flags so isPause() is false and the icon shows stopped before the
                // completion listener runs.
                mTargetPlaying = false;
                mPaused = false;
                playStateChanged();
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(SuperVideoView.this);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.d("SuperVideoView error " + what + " " + extra);
                // Errors are only logged; false tells the player this view did not handle it.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mController != null) {
            mController.showAndDelayHideController();
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // ACTION_UP that counts as a tap.
        return true;
    }

    /** The speed is an option of the decoder, which the player here does not take. */
    @Override
    public void setPlaySpeed(float val) {
    }

    /** Draws the video in a texture view inside the app's window. */
    @Override
    public void setAppWindowVideoView() {
        setRenderView(new TextureView(getContext()));
    }

    /** Draws the video in a surface view, a layer of its own that the system composes. */
    @Override
    public void setSystemLevelVideoView() {
        setRenderView(new SurfaceView(getContext()));
    }

    private void setRenderView(View renderView) {
        // Only one render view is kept: the previous one is removed before the new one goes in at
        // index 0.
        if (mRenderView != null) {
            removeView(mRenderView);
        }
        mRenderView = renderView;
        addView(mRenderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setVideoController(SuperVideoOnController videoController) {
        // The old controller is released and detached before it is replaced; passing null just
        // removes it.
        if (mController != null) {
            mController.release();
            removeView(mController);
        }
        mController = videoController;
        if (mController != null) {
            // The controller gets its reference to this view before it is added, so it can query
            // the player as soon as it is laid out.
            mController.setSuperVideoView(this);
            addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setVideoUrl(String url) {
        setVideoURI(url, null);
    }

    /**
     * Prepares the source; it plays once start() is called. The headers are not sent: the
     * player reads the source on its own.
     */
    @Override
    public void setVideoURI(String url, Map<String, String> headers) {
        // Stops the progress loop before the reset so it does not read the old source, and clears
        // mPrepared so start() only records the request until onPrepared.
        mHandler.removeCallbacks(mProgress);
        mMediaPlayer.reset();
        mPrepared = false;
        mPaused = false;
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure mPrepared stays false, so a later start() just sets the target and
            // nothing plays.
            LogUtil.exception(e);
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void seekTo(long ms) throws IllegalStateException {
        mMediaPlayer.seekTo(ms);
        // The seek goes to the player in any state, but the controller is refreshed only when
        // there is a prepared source to read.
        if (mController != null && mPrepared) {
            mController.updateProgress();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPause() {
        return mPaused;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is tracked: 0 before preparation, 100 after.
        return mPrepared ? 100 : 0;
    }

    /**
     * Plays now when prepared, else as soon as it is.
     */
    @Override
    public void start() {
        // Example: start() during preparation only sets the target; onPrepared then calls start()
        // again, which plays, updates the icon and shows the controller.
        mTargetPlaying = true;
        if (mPrepared) {
            mMediaPlayer.start();
            mPaused = false;
            playStateChanged();
            if (mController != null) {
                mController.showAndDelayHideController();
            }
        }
    }

    @Override
    public void reStart() {
        // Same as start(): it resumes from the current position and does not seek back to zero.
        start();
    }

    @Override
    public void pause() {
        // The target is cleared even when nothing plays, which cancels a start still waiting for
        // preparation.
        mTargetPlaying = false;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
            playStateChanged();
        }
    }

    private void playStateChanged() {
        // Removing before posting keeps a single progress chain, and the post gives one immediate
        // refresh; the icon reflects what the player reports.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
        if (mController != null) {
            mController.updatePlayIcon(isPlaying());
        }
    }

    /** Turns the screen to landscape without the status bar. */
    @Override
    public void enterFullScreen() {
        Activity activity = ViewUtil.getActivity(getContext());
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // USER_LANDSCAPE allows either landscape side, within the user's rotation setting.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        mFullScreen = true;
    }

    /** Back to portrait with the status bar; false when it was not full screen. */
    @Override
    public boolean exitFullScreen() {
        if (!mFullScreen) {
            // Nothing is changed when not in full screen, and the false lets the caller tell that
            // there was nothing to leave.
            return false;
        }
        Activity activity = ViewUtil.getActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        mFullScreen = false;
        return true;
    }

    @Override
    public void releaseVideoView() {
        // The null token drops every pending runnable, so the progress loop cannot run against the
        // released player; the player is final, so this view cannot play again.
        mHandler.removeCallbacksAndMessages(null);
        if (mController != null) {
            mController.release();
        }
        mMediaPlayer.release();
    }
}
