/*
 * Drives LttPlayer and SquareIjkPlayer inside a bare activity against media files served by
 * AppRule's backend. Each test builds a player, waits on the real clock through AppRule.waitFor
 * until playback starts, and then moves the main looper's clock to check times, positions,
 * completions and status texts. AppRule binds a MediaPlayerService for the whole app. One test
 * rebinds it to its own controller so it can destroy that service itself.
 */
package cn.symetix.ysb.vendor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * LttPlayer and SquareIjkPlayer in an activity, playing media files of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

    /**
     * AppRule's proxy setting sends requests for this host to the backend. A name the backend
     * lacks, such as missing.mp4, gives the error case.
     */
    private static final String MEDIA = "http://api.vendor.example/files/";

    @Rule
    public AppRule app = new AppRule();

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The player is put on screen first and its service connection awaited. Only then are the
     * listener, media type and URL set and play called.
     */
    private LttPlayer lttPlayer(String file, AtomicInteger completions) {
        final LttPlayer player = new LttPlayer(activity);
        activity.setContentView(player);
        final AtomicBoolean connected = new AtomicBoolean();
        player.setOnServiceConnectedListener(() -> connected.set(true));
        AppRule.waitFor(connected::get);
        player.setOnCompleteListener(mp -> completions.incrementAndGet());
        player.setMediaType(MediaType.Video);
        player.setUrl(MEDIA + file);
        player.play();
        return player;
    }

    /**
     * Unlike AppRule.advance, this moves the clock in one jump of whole seconds, with no
     * frame-by-frame stepping and no final idle.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * clip_b lasts 20 s. At 5 s the labels read 00:05 of 00:20. A pause followed by 5 s more
     * leaves the position near 5000. After resuming, a seek to 15000 plus 1 s gives 16000. Ten
     * more seconds pass the end and give exactly one completion, and 5 s beyond that it is still
     * one.
     */
    @Test
    public void lttPlayerPlaysPausesSeeksAndCompletesOnce() {
        AtomicInteger completions = new AtomicInteger();
        LttPlayer player = lttPlayer("clip_b.mp4", completions);
        AppRule.waitFor(player::isPlaying);
        assertEquals(20000, player.getDuration());

        advance(5);
        TextView current = activity.findViewById(R.id.app_video_currentTime);
        assertEquals("00:05", current.getText().toString());
        assertEquals("00:20", ((TextView) activity.findViewById(R.id.app_video_endTime)).getText().toString());

        activity.findViewById(R.id.app_video_play_center).performClick();
        assertFalse(player.isPlaying());
        advance(5);
        assertEquals(5000, player.getCurrentPosition(), 100);

        activity.findViewById(R.id.app_video_play_center).performClick();
        assertTrue(player.isPlaying());
        player.seekTo(15000, false);
        advance(1);
        assertEquals(16000, player.getCurrentPosition(), 100);
        assertEquals(0, completions.get());

        advance(10);
        assertEquals(1, completions.get());
        assertFalse(player.isPlaying());
        advance(5);
        assertEquals(1, completions.get());
    }

    /**
     * An unreadable source is expected to report completion once as well as reach STATUS_ERROR.
     */
    @Test
    public void lttPlayerShowsAnErrorForAnUnreadableSource() {
        AtomicInteger completions = new AtomicInteger();
        LttPlayer player = lttPlayer("missing.mp4", completions);
        AppRule.waitFor(() -> player.getStatus() == LttPlayer.STATUS_ERROR);
        assertEquals(1, completions.get());
        assertFalse(player.isPlaying());
    }

    /**
     * A null active network plus a CONNECTIVITY_ACTION broadcast stands for losing the connection.
     * One frame of looper time lets the player react before the checks.
     */
    @Test
    public void lttPlayerPausesAndTellsWhenTheNetworkGoes() {
        LttPlayer player = lttPlayer("clip_a.mp4", new AtomicInteger());
        AppRule.waitFor(player::isPlaying);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRule.advance(16);

        assertFalse(player.isPlaying());
        assertEquals("网络开小差了，请重新加载", ((TextView) activity.findViewById(R.id.app_video_status_text)).getText().toString());
        player.onDestroy();
    }

    @Test
    public void lttPlayerPausesWhenAnotherAppTakesTheAudioAndItsServiceStopsItOnDestroy() {
        // Rebinding to this controller's service lets the test reach the service's IMediaPlayer
        // and destroy it at the end.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, MediaPlayerService.class), service.get().onBind(null));
        LttPlayer player = lttPlayer("clip_a.mp4", new AtomicInteger());
        AppRule.waitFor(player::isPlaying);
        AudioManager audio = (AudioManager) activity.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener of the latest audio focus request stands for the player's own listener,
        // which gets a permanent loss as if another app took the audio.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());

        player.start();
        AppRule.waitFor(player::isPlaying);
        // The media player is taken before teardown so it can still be checked after the service
        // is destroyed.
        IMediaPlayer media = service.get().getMediaPlayer();
        player.onDestroy();
        service.destroy();
        assertFalse(media.isPlaying());
    }

    @Test
    public void squarePlayerTogglesOnTapWithItsStatusIcon() {
        SquareIjkPlayer player = new SquareIjkPlayer(activity);
        activity.setContentView(player);
        player.setUrl(MEDIA + "talk.mp3");
        player.play();
        ImageView status = activity.findViewById(R.id.iv_audio_play_status);
        // While playing, the status icon shows the pause drawable, and each tap on square_layout
        // swaps it with the play drawable.
        AppRule.waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.weiboliu_audio_pause_icon);

        activity.findViewById(R.id.square_layout).performClick();
        assertEquals(R.drawable.weiboliu_audio_play_icon, shadowOf(status.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.square_layout).performClick();
        assertEquals(R.drawable.weiboliu_audio_pause_icon, shadowOf(status.getDrawable()).getCreatedFromResId());
    }
}
