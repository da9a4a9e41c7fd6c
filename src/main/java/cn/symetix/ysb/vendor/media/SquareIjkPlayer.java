/*
 * A FrameLayout that wraps an IjkVideoView in a square layout, shows either a play/pause icon or a
 * progress bar, and toggles playback when the square is tapped. initVideoView loads the native ijk
 * libraries and records whether that worked; play and continuePlay do nothing if it failed. Two
 * callbacks feed statusChange: buffering and rendering info events from the player, and
 * playing/pause notices from MediaPlayerService passed through IjkVideoView. Callers set a URL,
 * call play, and finally call onDestroy, which stops playback unless background play is enabled,
 * detaches the callbacks and unbinds the service.
 */
package cn.symetix.ysb.vendor.media;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.symetix.ysb.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 控件负责播放正方形视频的封装
 */
public class SquareIjkPlayer extends FrameLayout {

    private String TAG = SquareIjkPlayer.class.getSimpleName();
    private View view;
    private String url;
    private RelativeLayout square_layout;
    private IjkVideoView ijkVideoView;
    private ImageView iv_audio_play_status;
    private ProgressBar progressBar;
    /**
     * True only if native library loading threw nothing; it gates play and continuePlay.
     */
    private boolean playerSupport;

    private Context mContext;

    //播放状态
    private int STATUS_ERROR = -1;
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    private int status = STATUS_IDLE;

    /**
     * All three constructors pass through initVideoView, so the view is wired the same way whether
     * it is built in code or inflated from XML.
     */
    public SquareIjkPlayer(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }


    public SquareIjkPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public SquareIjkPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void initVideoView(Context context) {
        //预加载ijkplayer的lib
        try {
            // Passing null uses the library's default loader. Any Throwable, such as an
            // UnsatisfiedLinkError, is logged and leaves playerSupport false instead of crashing
            // construction.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e("LttPlayer", "loadLibraries error", e);
        }
        mContext = context;
        // Inflating with this as the root attaches the layout to this FrameLayout, so view is the
        // player itself and the lookups search its children.
        view = LayoutInflater.from(context).inflate(R.layout.square_ijkplayer,this);
        square_layout = (RelativeLayout) view.findViewById(R.id.square_layout);
        ijkVideoView = (IjkVideoView) view.findViewById(R.id.ijkVideoView);
        iv_audio_play_status = (ImageView) view.findViewById(R.id.iv_audio_play_status);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //监听改变播放状态
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Buffering start shows the spinner; buffering end and the first video or audio
                // frame show the icon. Bandwidth and other events change nothing, and true is
                // returned for every event.
                switch (what){
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        statusChange(STATUS_LOADING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                }
                return true;
            }
        });
        //服务端状态监听，暂停、播放情况
        ijkVideoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void playing() {
                statusChange(STATUS_PLAYING);
                // The icon shows what a tap would do: the pause icon while playing, the play icon
                // while paused.
                iv_audio_play_status.setImageResource(R.drawable.weiboliu_audio_pause_icon);
            }
            @Override
            public void pause() {
                // STATUS_PAUSE only records the status in statusChange; visibility stays as it
                // was, and just the icon image changes here.
                statusChange(STATUS_PAUSE);
                iv_audio_play_status.setImageResource(R.drawable.weiboliu_audio_play_icon);
            }
        });
        //封面图片设为透明
        ijkVideoView.getmImageView().setAlpha(0f);
        // A tap anywhere in the square toggles playback through doPauseResume.
        square_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
    }


    /**
     *是否循环播放
     * @param isLoop
     */
    public void setLooping(boolean isLoop){
        if (ijkVideoView!=null){
            ijkVideoView.setLooping(isLoop);
        }
    }
    /**
     * 播放暂停切换
     */
    private void doPauseResume() {
        if (ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        } else {
            ijkVideoView.start();
        }
    }

    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener l) {
        this.ijkVideoView.setOnServiceConnectedListener(l);
    }

    /**
     * 监听播放器播放状态做出相关UI改变
     *
     * @param newStatus
     */
    private void statusChange(int newStatus) {
        // The status is stored for every value, but only LOADING and PLAYING change which of the
        // icon and the spinner is visible.
        status = newStatus;
        if (newStatus == STATUS_ERROR) {

        } else if (newStatus == STATUS_LOADING) {
            iv_audio_play_status.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else if (newStatus == STATUS_PLAYING) {
            iv_audio_play_status.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    public void onDestroy(){
        // With background play enabled, playback keeps running past this call; callbacks are
        // detached and the service unbound in both cases.
        if (!ijkVideoView.isBackgroundPlayEnabled()) {
            ijkVideoView.stopPlayback();
        }
        ijkVideoView.setOnInfoListener(null);
        ijkVideoView.setmOnIjkVideoViewStatusListener(null);
        ijkVideoView.unbindService();
        mContext = null;
    }

    /**
     * go on playing video
     * 接着播放视频
     */
    public void continuePlay(){
        // Restores the icon to match the current playing state and hides the spinner without
        // starting or stopping playback.
        if (playerSupport){
            iv_audio_play_status.setImageResource(ijkVideoView.isPlaying()?
                    R.drawable.weiboliu_audio_pause_icon:R.drawable.weiboliu_audio_play_icon);
            iv_audio_play_status.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    public void play(){
        // A null or empty URL, or failed native loading, makes this a no-op that sends no
        // broadcast.
        if (!TextUtils.isEmpty(url) && playerSupport){
            //切换视频或声音前发送广播通知应用层
            mContext.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
            // 先停止播放再重置UI
            ijkVideoView.stopPlayback();
            // The spinner stays up until a buffering-end or rendering-start info event switches
            // the view back to the icon.
            iv_audio_play_status.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            // The new path is set only after the previous playback has been stopped, then play
            // starts it.
            ijkVideoView.setVideoPath(url);
            ijkVideoView.play();
        }
    }

    public void setImageView(String coverImageUrl){
        ijkVideoView.setImageView(coverImageUrl);
    }
}
