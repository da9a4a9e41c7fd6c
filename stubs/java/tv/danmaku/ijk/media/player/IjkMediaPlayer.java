// Stand-in for ijkplayer's player (a decoder/renderer): decodes nothing; it reads the source to learn its length (1 byte = 1 ms of play) and walks the prepared / playing / completed / error states on the creating thread's looper, with time from SystemClock.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Decodes nothing, unlike ijkplayer, which decodes and renders the media through its native
 * library: prepareAsync reads the whole source on a worker thread and takes its byte count as the
 * duration in milliseconds, and start, pause and seekTo then only move a SystemClock-based
 * position and schedule the completion callback on the creating thread's looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler;
    private String dataSource;
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private long duration;
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Loads no native library and ignores the loader, unlike ijkplayer, which loads its native
     * libraries here.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Reads the source on a worker thread; onPrepared, or onError then onCompletion, come later
     * on the looper.
     */
    public void prepareAsync() throws IllegalStateException {
        final int expected = generation;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length;
                try {
                    length = readLength(source);
                } catch (Exception e) {
                    length = -1;
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (expected != generation) {
                            return;
                        }
                        if (result <= 0) {
                            boolean handled = onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                            if (!handled && onCompletionListener != null) {
                                onCompletionListener.onCompletion(IjkMediaPlayer.this);
                            }
                            return;
                        }
                        duration = result;
                        position = 0;
                        prepared = true;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    /**
     * The duration comes from the source's length in bytes, taken as milliseconds (a 5000-byte
     * file plays for 5000 ms), not from the media's own timing as in ijkplayer.
     */
    private static long readLength(String source) throws IOException {
        if (source == null || source.isEmpty()) {
            return -1;
        }
        if (!source.contains("://") || source.startsWith("file://")) {
            File file = new File(source.startsWith("file://") ? source.substring(7) : source);
            return file.isFile() ? file.length() : -1;
        }
        URLConnection connection = new URL(source).openConnection();
        if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
            return -1;
        }
        long length = connection.getContentLengthLong();
        if (length < 0) {
            length = 0;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    length += read;
                }
            }
        } else {
            connection.getInputStream().close();
        }
        return length;
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis() - position;
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
        final int expected = generation;
        final boolean firstStart = !renderingStarted;
        renderingStarted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (expected != generation || onInfoListener == null) {
                    return;
                }
                onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                if (firstStart) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    /**
     * Drops pending callbacks and the prepared state; the data source is kept.
     */
    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        renderingStarted = false;
        duration = 0;
        position = 0;
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis() - position;
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The whole source is read when preparing, so everything after the position is cached.
     */
    public long getAudioCachedDuration() {
        return prepared ? duration - getCurrentPosition() : 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * The listener is dropped and never called, so this stub reports no video size, unlike
     * ijkplayer.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * The listener is dropped, so no timed text is ever delivered in this stub.
     */
    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }
}
