/*
 * Puts a render view at index 0 with a cover ImageView above it, and binds MediaPlayerService as
 * soon as it is constructed. play() registers this view's private listeners with the service
 * before giving it the new player, and they update the flags here before calling the caller's
 * listeners. Start, pause, stop and isPlaying first check that the service still holds the player
 * this view made. mPlayWhenConnected, mTargetPlaying and mSeekWhenPrepared keep requests made
 * before the service connects or the player is prepared. unbindService ends the binding.
 */
package cn.symetix.ysb.vendor.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface of LttPlayer and SquareIjkPlayer. It binds MediaPlayerService, which owns the
 * player: each play() makes a new IjkMediaPlayer for the current path and hands it to the service,
 * and start and pause go through the service, so its status listener reports them. Once prepared,
 * playback starts unless a pause came first. The cover image shows for audio.
 */
public class IjkVideoView extends FrameLayout {

    private String mPath;
    private IjkMediaPlayer mMediaPlayer;
    private MediaPlayerService mService;
    private boolean mBound;
    private boolean mPrepared;
    /**
     * True from play or start until pause, completion, an error or stopPlayback; the prepared
     * callback starts only while it is true, so a pause made during preparation wins.
     */
    private boolean mTargetPlaying;
    /**
     * Set when play() comes before the service connects; the connection callback then calls
     * play().
     */
    private boolean mPlayWhenConnected;
    /**
     * A seek asked for before preparation, applied once prepared; 0 means none, so a seek to 0
     * made before preparation is dropped.
     */
    private long mSeekWhenPrepared;
    private int mBufferPercent;
    private boolean mLooping;
    private MediaType mMediaType = MediaType.Video;
    private boolean mUseTextureView = Settings.EnableTextureView;

    private View mRenderView;
    private final ImageView mImageView;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayerService.OnIjkVideoViewStatusListener mOnIjkVideoViewStatusListener;
    private OnServiceConnectedListener mOnServiceConnectedListener;

    public interface OnServiceConnectedListener {
        void serviceConnected();
    }

    /**
     * On connection the status listener is registered first, then the caller is told, then any
     * deferred play() runs.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((MediaPlayerService.MediaBinder) binder).getService();
            mService.setOnIjkVideoViewStatusListener(mOnIjkVideoViewStatusListener);
            if (mOnServiceConnectedListener != null) {
                mOnServiceConnectedListener.serviceConnected();
            }
            if (mPlayWhenConnected) {
                play();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls that need the service do nothing while this is null.
            mService = null;
        }
    };

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mPrepared = true;
            // Example: seekTo(15000) before preparation is stored, applied here and cleared, and
            // it happens before the caller's onPrepared, which therefore sees the new position.
            if (mSeekWhenPrepared > 0) {
                mMediaPlayer.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mTargetPlaying) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // When looping, playback restarts directly on the player: mTargetPlaying stays true
            // and the caller's completion listener is not called.
            if (mLooping && mPrepared) {
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                return;
            }
            mTargetPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.d("IjkVideoView error " + what + " " + extra + " for " + mPath);
            // Clears the target so a later prepared callback does not start; the caller's result
            // is returned, and false when there is no listener.
            mTargetPlaying = false;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Only the latest percent is kept; getBufferPercentage reports it.
            mBufferPercent = percent;
        }
    };

    public IjkVideoView(@NonNull Context context) {
        this(context, null);
    }

    public IjkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The render view goes first and the cover above it; updateCover needs both to exist.
        setRenderView();
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateCover();
        // The bind result is kept so unbindService only unbinds a binding that was made.
        mBound = context.bindService(new Intent(context, MediaPlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void setRenderView() {
        if (mRenderView != null) {
            removeView(mRenderView);
        }
        mRenderView = mUseTextureView ? new TextureView(getContext()) : new SurfaceView(getContext());
        addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        // Only stores the path; nothing plays until play().
        mPath = path;
    }

    /**
     * Plays the current path from its start in a new player; waits for the service when it is not
     * bound yet.
     */
    public void play() {
        // A null or empty path is ignored.
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        if (mService == null) {
            // Deferred: the connection callback runs play() again once the service arrives.
            mPlayWhenConnected = true;
            return;
        }
        mPlayWhenConnected = false;
        mPrepared = false;
        mTargetPlaying = true;
        mBufferPercent = 0;
        // Each play() makes a fresh player, so it always starts from the beginning with mPrepared,
        // the target and the buffer percent reset.
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLogEnabled(false);
        mService.setOnPreparedListener(mPreparedListener);
        mService.setOnCompletionListener(mCompletionListener);
        mService.setOnErrorListener(mErrorListener);
        mService.setOnInfoListener(mOnInfoListener);
        mService.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mService.setOnIjkVideoViewStatusListener(mOnIjkVideoViewStatusListener);
        mService.setMediaPlayer(mMediaPlayer);
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.exception(e);
            // A failed setup goes through the same error path with a fixed code, so the target is
            // cleared and the caller's error listener is told.
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    public void start() {
        mTargetPlaying = true;
        // If the service has been given another player since, nothing is sent; before preparation
        // only the target is set and the prepared callback starts playback.
        if (mService != null && mPrepared && mService.getMediaPlayer() == mMediaPlayer) {
            mService.start();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        // The target is cleared even when nothing is sent, so a start still waiting for
        // preparation is cancelled.
        if (mService != null && mService.getMediaPlayer() == mMediaPlayer) {
            mService.pause();
        }
    }

    public boolean isPlaying() {
        return mService != null && mMediaPlayer != null && mService.getMediaPlayer() == mMediaPlayer && mService.isPlaying();
    }

    public void seekTo(int msec) {
        // An unprepared seek is kept in mSeekWhenPrepared and applied by the prepared callback.
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // 0 until prepared; the millisecond value is cast to int.
        return mPrepared && mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared && mMediaPlayer != null ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        // 0 once stopPlayback has dropped the player.
        return mMediaPlayer != null ? mBufferPercent : 0;
    }

    /**
     * Stops and releases the player in the service; play() starts anew.
     */
    public void stopPlayback() {
        // The service releases only a player that is still this view's, but the local fields are
        // cleared in any case, so start, pause and isPlaying do nothing until the next play().
        if (mService != null && mMediaPlayer != null && mService.getMediaPlayer() == mMediaPlayer) {
            mService.mediaRelease();
        }
        mMediaPlayer = null;
        mPrepared = false;
        mTargetPlaying = false;
        mPlayWhenConnected = false;
    }

    public boolean isBackgroundPlayEnabled() {
        return Settings.EnableBackgroundPlay;
    }

    public void unbindService() {
        if (mBound) {
            getContext().unbindService(mConnection);
            mBound = false;
        }
        // The field is cleared even when there was no binding.
        mService = null;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * 0 fit parent, 1 fill parent, 2 wrap content, 3 fit xy, 4 16:9, 5 4:3. The player draws no
     * frames, so the render view fills the view whatever the ratio.
     */
    public void setAspectRatio(int aspectRatio) {
    }

    /**
     * Switches the render view between a texture view and a surface view.
     */
    public void toggleRender() {
        // Flips the type and rebuilds the render view at index 0, so the cover stays above it.
        mUseTextureView = !mUseTextureView;
        setRenderView();
    }

    /**
     * The speed to play at and the buffer size to use are options of the decoder; the player
     * here takes neither, so both are accepted and have no effect.
     */
    public void setSpeed(float speed) {
    }

    public void setBufferSize(long bufferSize) {
    }

    public void setmMediaType(MediaType mediaType) {
        mMediaType = mediaType;
        updateCover();
    }

    private void updateCover() {
        // For audio the cover shows and the render view turns INVISIBLE, which keeps its layout
        // space; for video the cover is GONE.
        boolean audio = mMediaType == MediaType.Audio;
        mImageView.setVisibility(audio ? View.VISIBLE : View.GONE);
        mRenderView.setVisibility(audio ? View.INVISIBLE : View.VISIBLE);
    }

    public void setImageView(String coverImageUrl) {
        Glide.with(getContext()).load(coverImageUrl).apply(GlideUtil.defaultRequestOption()).into(mImageView);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
        // Given to the service now only while it holds this view's player; otherwise play()
        // registers it with the next player.
        if (mService != null && mService.getMediaPlayer() == mMediaPlayer) {
            mService.setOnInfoListener(l);
        }
    }

    public void setmOnIjkVideoViewStatusListener(MediaPlayerService.OnIjkVideoViewStatusListener l) {
        mOnIjkVideoViewStatusListener = l;
        // Given to the service whenever it is connected, whichever player it holds; the connection
        // callback sets it again on a later connection.
        if (mService != null) {
            mService.setOnIjkVideoViewStatusListener(l);
        }
    }

    public void setOnServiceConnectedListener(OnServiceConnectedListener l) {
        mOnServiceConnectedListener = l;
    }
}
