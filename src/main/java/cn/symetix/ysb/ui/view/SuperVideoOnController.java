/*
 * Base overlay for video playback controls. It inflates a caller-supplied layout into itself and
 * binds whichever of the play/pause, full-screen, definition, seek bar, time and title views that
 * layout contains. It drives a SuperVideoView, which setSuperVideoView must attach before any
 * click, seek or progress update reaches it. updateProgress and updatePlayIcon, open to
 * subclasses, copy the player's state into the views, and showAndDelayHideController shows the
 * overlay and hides it again after a delay through a Handler. Play and pause changes go to an
 * optional OnVideoPlayPauseListener, and full-screen toggles go to an OnControllerViewCallback.
 */
package cn.symetix.ysb.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.listener.OnControllerViewCallback;

import com.gallavia.base.utils.TimeUtil;

public abstract class SuperVideoOnController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View mControllerView;
    /**
     * Milliseconds the controller stays visible after showAndDelayHideController before the hide
     * runnable runs.
     */
    protected final long DEFAULT_CONTROLLER_SHOW_TIME = 3000;
    protected boolean mShowing = true;
    private boolean isFullScreen = false;
    protected SuperVideoView mSuperVideoView;
    private TextView video_definition;
    private TextView video_current_position;
    private TextView video_duration;
    private ImageView video_playOrPause;
    private ImageView video_fullScreen;
    private SeekBar video_seekBar;
    private TextView video_title;
    private OnControllerViewCallback mOnControllerViewCallback;
    private String TAG = SuperVideoOnController.class.getSimpleName();

    private int startIconResId = R.drawable.ic_player_play;
    private int pauseIconResId = R.drawable.ic_player_pause;

    public void setSuperVideoView(SuperVideoView mSuperVideoView) {
        this.mSuperVideoView = mSuperVideoView;
    }

    public SuperVideoOnController(@NonNull Context context, @LayoutRes int layoutResId) {
        super(context);
        // With attachToRoot true, inflate returns the root, so mControllerView is this FrameLayout
        // itself and hiding it hides the whole controller.
        mControllerView = LayoutInflater.from(context).inflate(layoutResId, this, true);
        initView();
    }

    /**
     * Listeners are attached only to views that exist, so a layout may leave out any of the
     * clickable controls.
     */
    private void initView() {
        //play/pause
        video_playOrPause = (ImageView) mControllerView.findViewById(R.id.video_playOrPause);
        if (video_playOrPause != null)
            video_playOrPause.setOnClickListener(this);
        //fullscreen
        video_fullScreen = (ImageView) mControllerView.findViewById(R.id.video_fullScreen);
        if (video_fullScreen != null)
            video_fullScreen.setOnClickListener(this);
        //definition
        video_definition = (TextView) mControllerView.findViewById(R.id.video_definition);
        if (video_definition != null)
            video_definition.setOnClickListener(this);
        video_current_position = (TextView) mControllerView.findViewById(R.id.video_current_position);
        video_duration = (TextView) mControllerView.findViewById(R.id.video_duration);
        video_seekBar = (SeekBar) mControllerView.findViewById(R.id.video_seekBar);
        if (video_seekBar != null) {
            video_seekBar.setOnSeekBarChangeListener(this);
        }
        video_title = (TextView) mControllerView.findViewById(R.id.video_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_playOrPause:
                // Three cases: a playing video pauses, a paused one resumes through reStart, and
                // any other state begins with start(). The icon then shows the next action: play
                // after pausing, pause after starting.
                if (mSuperVideoView.isPlaying()) {
                    mSuperVideoView.pause();
                    video_playOrPause.setImageResource(startIconResId);
                    if (onVideoPlayPauseListener != null){
                        onVideoPlayPauseListener.onPause();
                    }
                } else if (mSuperVideoView.isPause()) {
                    mSuperVideoView.reStart();
                    video_playOrPause.setImageResource(pauseIconResId);
                    if (onVideoPlayPauseListener != null){
                        onVideoPlayPauseListener.onPlay();
                    }
                } else {
                    mSuperVideoView.start();
                    video_playOrPause.setImageResource(pauseIconResId);
                    if (onVideoPlayPauseListener != null){
                        onVideoPlayPauseListener.onPlay();
                    }
                }
                break;
        }

        if (v.getId() == R.id.video_playOrPause) {
            if (mSuperVideoView == null) {
                throw new NullPointerException("please call method setSuperVideoView() after setVideoController()");
            }
        } else if (v.getId() == R.id.video_fullScreen) {
            // The callback receives the flag as it was before this click toggles it.
            if (mOnControllerViewCallback != null)
                mOnControllerViewCallback.onFullScreen(isFullScreen);
            // A click exits only when both this flag and the view report full screen; otherwise it
            // enters. Starting from false, the first click enters (mode 11) and sets the flag, and
            // the next one exits (mode 10) and clears it.
            if (isFullScreen && mSuperVideoView.isFullScreen()) {
                mSuperVideoView.exitFullScreen();
                mSuperVideoView.mCurrentMode = 10;
            } else {
                mSuperVideoView.enterFullScreen();
                mSuperVideoView.mCurrentMode = 11;
            }
            isFullScreen = !isFullScreen;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is read as a percentage: progress 25 on a 200000 ms video seeks to 200000 ×
        // 25 / 100 = 50000 ms. Only the release seeks, because onProgressChanged ignores changes
        // made while dragging.
        long newPosition = (long) (mSuperVideoView.getDuration() * seekBar.getProgress() / 100f);
        mSuperVideoView.seekTo(newPosition);
    }

    protected void updateProgress() {
        // Throws when no video view is attached; one must be attached before any progress update.
        // The layout must also contain the seek bar and both time views, since they are used
        // without checks.
        if (mSuperVideoView == null) {
            throw new NullPointerException("SuperVideoView is null");
        }
        long currentPosition = mSuperVideoView.getCurrentPosition();
        long duration = mSuperVideoView.getDuration();
        int bufferPercentage = mSuperVideoView.getBufferPercentage();
        // The buffer percentage goes straight to the secondary bar, on the same 0–100 scale used
        // for progress.
        video_seekBar.setSecondaryProgress(bufferPercentage);
        // Float math avoids integer truncation: 30000 of 120000 ms gives 25. With duration 0 the
        // division yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int progress = (int) ((float) currentPosition * 100 / (float) duration);
        video_seekBar.setProgress(progress);
        video_current_position.setText(TimeUtil.playerTime(currentPosition));
        video_duration.setText(TimeUtil.playerTime(duration));
    }

    /**
     * Does nothing until a video view is attached.
     */
    protected void updatePlayIcon(boolean isPlaying){
        if (mSuperVideoView != null) {
            if (isPlaying) {
                video_playOrPause.setImageResource(pauseIconResId);
            } else {
                video_playOrPause.setImageResource(startIconResId);
            }
        }
    }

    public void setVideoTitle(String videoTitle) {
        if (video_title != null) {
            video_title.setText(videoTitle);
        }
    }

    protected Handler mControllerHandler = new Handler();
    /**
     * Posted by showAndDelayHideController and removed by release, so it hides the controller only
     * when no newer show has restarted the delay.
     */
    private Runnable hideRunable = new Runnable() {
        @Override
        public void run() {
            switchShowAndHideController(false);
        }
    };

    public void switchShowAndHideController(boolean isShowController) {
        if (mControllerHandler != null) {
            // GONE rather than INVISIBLE takes the controller out of layout as well as out of
            // sight.
            mControllerView.setVisibility(isShowController ? View.VISIBLE : View.GONE);
        }
    }

    public void showAndDelayHideController() {
        switchShowAndHideController(true);
        // Removing the pending hide first restarts the 3000 ms window on each call, so repeated
        // taps keep the controller up instead of hiding it at the first tap's deadline.
        mControllerHandler.removeCallbacks(hideRunable);
        mControllerHandler.postDelayed(hideRunable, DEFAULT_CONTROLLER_SHOW_TIME);
    }

    public void release() {
        // Cancels any pending hide so it cannot run after the owner is done with this controller.
        mControllerHandler.removeCallbacks(hideRunable);
    }

    public void setOnFullScreenListener(OnControllerViewCallback onFullScreenListener) {
        this.mOnControllerViewCallback = onFullScreenListener;
    }


    public void setOnVideoPlayPauseListener(OnVideoPlayPauseListener onVideoPlayPauseListener) {
        this.onVideoPlayPauseListener = onVideoPlayPauseListener;
    }

    private OnVideoPlayPauseListener onVideoPlayPauseListener;

    public interface OnVideoPlayPauseListener {
        void onPlay();

        void onPause();
    }
}
