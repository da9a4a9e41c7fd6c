/*
 * Bridges the AudioPlayer singleton to a system media session, so notification and headset
 * controls drive playback and show the current song. init must run first: it keeps the service as
 * the Context, then creates and activates the session. The session's callback forwards each
 * transport command to AudioPlayer. Callers then push state in through updatePlaybackState and
 * updateMetaData. A cover image loads asynchronously through Glide and reaches the session only
 * via MediaSimpleTarget.
 */
package cn.symetix.ysb.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 功能描述: 系统通知栏处理
 */
public class MediaSessionManager {

    /**
     * Advertised in every playback state, so controllers may offer play, pause, skip, stop and
     * seek at any time.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;
    private static final String TAG = "MediaSessionManager";
    private MediaSessionCompat mediaSession;
    private AudioPlayerService playService;
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            // playPause is reached only when nothing is playing, so a play command during playback
            // cannot toggle it off.
            if (!AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().playPause();
            }
        }

        @Override
        public void onPause() {
            AudioPlayer.getInstance().pause();
        }

        @Override
        public void onSkipToNext() {
            AudioPlayer.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.getInstance().prev();
        }

        @Override
        public void onStop() {
            AudioPlayer.getInstance().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            AudioPlayer.getInstance().seekTo(pos);
        }
    };

    /**
     * Holder idiom: the JVM creates the instance once and lazily, when get() first loads this
     * class, with no explicit locking.
     */
    private static class SingletonHolder {
        private static MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    private MediaSessionManager() {
    }

    /**
     * Must run before the update methods, because setupMediaSession uses playService as the
     * session's Context.
     */
    public void init(AudioPlayerService playService) {
        this.playService = playService;
        this.setupMediaSession();
    }


    private void setupMediaSession() {
        try {
            this.mediaSession = new MediaSessionCompat(playService, TAG);
            this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            this.mediaSession.setCallback(callback);
            // Activated last, after the flags and the callback are set, so no command arrives
            // before the callback is in place.
            this.mediaSession.setActive(true);
        } catch (Exception e) {
            // The error is only logged; if the constructor threw, mediaSession stays null, which
            // getSessionToken and updatePlaybackState check for.
            LogUtil.exception(e);
        }
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }

    public void updatePlaybackState() {
        try {
            // Preparing counts as playing, so controllers show a pause control while a track
            // buffers: isPlaying false with isPreparing true still gives STATE_PLAYING.
            final int state = (AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().isPreparing()) ? PlaybackStateCompat.STATE_PLAYING
                    : PlaybackStateCompat.STATE_PAUSED;

            if (mediaSession != null) {
                // The position is sampled now with speed 1, so controllers advance progress on
                // their own until the next update.
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setActions(MEDIA_SESSION_ACTIONS)
                        .setState(state, AudioPlayer.getInstance().getCurrentPosition(), 1)
                        .build());
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * A null song clears the metadata. With a cover URL and a service, title, singer and picture
     * are written together only when Glide delivers the bitmap. Until then the earlier metadata
     * stays, and a failed load writes nothing.
     */
    public void updateMetaData(@Nullable KSong music) {
        if (music == null) {
            mediaSession.setMetadata(null);
        } else {
            try {
                MediaSimpleTarget mediaSimpleTarget = new MediaSimpleTarget(music, mediaSession);
                if (playService != null && !TextUtils.isEmpty(music.getAlbum_cover())) {
                    Glide.with(playService)
                            .asBitmap()
                            .load(music.getAlbum_cover())
                            .into(mediaSimpleTarget);
                } else {
                    // Without a cover the song's text still replaces the previous song's.
                    mediaSession.setMetadata(textMetaData(music).build());
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * The song's title and singer, with or without a cover to add.
     */
    private static MediaMetadataCompat.Builder textMetaData(KSong music) {
        // Only name and singer are read; the singer fills artist, album and album artist alike.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getSinger())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getSinger())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, music.getSinger());
    }

    /**
     * Holds the song and session weakly so a pending cover request does not keep them reachable.
     * onResourceReady drops the bitmap if either has been collected, or if the bitmap is recycled
     * or has no Config.
     */
    private static class MediaSimpleTarget extends SimpleTarget<Bitmap> {

        private final WeakReference<KSong> songReference;
        private final WeakReference<MediaSessionCompat> mediaSessionCompatWeakReference;

        public MediaSimpleTarget(KSong song, MediaSessionCompat mediaSessionCompat) {
            songReference = new WeakReference<>(song);
            mediaSessionCompatWeakReference = new WeakReference<>(mediaSessionCompat);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            KSong music = songReference.get();
            MediaSessionCompat mediaSessionCompat = mediaSessionCompatWeakReference.get();
            if (music == null || mediaSessionCompat == null || resource == null || resource.isRecycled() || resource.getConfig() == null){
                return;
            }
            try {
                final MediaMetadataCompat.Builder metaData = textMetaData(music)
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);
                mediaSessionCompat.setMetadata(metaData.build());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }


    }
}
