/*
 * Drives the AudioPlayer singleton inside a created AudioPlayerService, with songs fetched from
 * the test backend, and checks playback, play modes, failure skipping, play logging, the
 * foreground notification, the media session and the pause triggers. Because the player is one
 * shared instance, each test first stops it and installs the same three-song list in LOOP mode.
 * Waits go through AppRule, which steps the main looper a frame at a time while background work
 * finishes.
 */
package cn.symetix.ysb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.gallavia.base.Const;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.AudioPlayUtil;
import com.gallavia.base.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.enums.PlayModeEnum;

/**
 * The audio player in its service, against songs served by the backend: the playlist, the
 * notification, the media session, the receivers and the audio focus.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Rule
    public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final AudioPlayer player = AudioPlayer.getInstance();
    /**
     * Created but not started; the close test runs its start command by hand.
     */
    private ServiceController<AudioPlayerService> service;

    private static KSong song(String mid, String name, String file) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName(name);
        song.setSinger("讲师" + mid);
        // The host is routed to the backend through the proxy AppRule sets, so the file name alone
        // picks what is served.
        song.setPath("http://api.vendor.example/files/" + file);
        return song;
    }

    @Before
    public void startService() {
        service = Robolectric.buildService(AudioPlayerService.class).create();
        // Stopping first clears whatever a previous test left playing in the shared player.
        player.stop();
        // Song 3 names a file the tests expect to fail; song 2 runs about 20 s, as its logged
        // duration shows.
        player.setSongList(Arrays.asList(song("1", "养生讲座", "talk.mp3"), song("2", "拉伸音频", "clip_b.mp4"), song("3", "缺失的音频", "missing.mp3")));
        SPUtils.put(context, "PLAY_MODE", PlayModeEnum.LOOP.value());
    }

    /**
     * Waits, up to AppRule's 10 s, until the player is playing and its current song has this mid.
     */
    private void playing(String mid) {
        AppRule.waitFor(() -> player.isPlaying() && mid.equals(player.getCurrentMusic().getMid()));
    }

    @Test
    public void playsPausesSeeksAndGoesOnByPlayMode() {
        player.prepareCurrentPlay();
        AppRule.waitFor(player::isPreparing);
        // Preparing alone must not start playback: a second later the player is still preparing.
        AppRule.advance(1000);
        assertTrue(player.isPreparing());
        player.play(0);
        playing("1");
        player.playPause();
        assertTrue(player.isPausing());
        long paused = player.getCurrentPosition();
        // The paused position must stay put while a second of looper time passes.
        AppRule.advance(1000);
        assertEquals(paused, player.getCurrentPosition());
        player.playPause();
        assertTrue(player.isPlaying());
        player.seekTo(20000L);
        // A 20 ms tolerance lets the position move slightly after the seek.
        assertEquals(20000, player.getCurrentPosition(), 20);

        player.next();
        playing("2");
        player.prev();
        playing("1");

        // SINGLE changes only what happens when a song ends: 25.1 s lets song 1 finish and start
        // again, while next below still moves on to song 2.
        SPUtils.put(context, "PLAY_MODE", PlayModeEnum.SINGLE.value());
        AppRule.advance(25100);
        playing("1");
        player.next();
        playing("2");

        SPUtils.put(context, "PLAY_MODE", PlayModeEnum.SHUFFLE.value());
        player.next();
        // A shuffled pick may be any of the three, song 3 included, so the test accepts playing or
        // pausing and checks only that the index lies in 0 to 2.
        AppRule.waitFor(() -> player.isPlaying() || player.isPausing());
        assertTrue(player.getPlayPosition() >= 0 && player.getPlayPosition() < 3);

        // Shuffle over one song: its end plays it again, though the pick is the song that ended.
        player.setSongList(Arrays.asList(song("1", "养生讲座", "talk.mp3")));
        player.play(0, true);
        playing("1");
        AppRule.advance(25100);
        // A position under 5 s after the song's full length shows it restarted rather than
        // stopped.
        AppRule.waitFor(() -> player.isPlaying() && player.getCurrentPosition() < 5000);
    }

    @Test
    public void playsOnAtTheEndSkipsASongThatFailsAndLogsAPlayOfOverFiveSeconds() {
        // Index 1 is song 2; after its 20 s the loop reaches song 3, which fails, so a toast
        // appears and playback wraps to song 1.
        player.play(1);
        playing("2");
        AppRule.advance(20100);
        AppRule.waitFor(() -> "播放失败，自动跳到下一首".equals(AppRule.toast()));
        playing("1");

        // Six seconds of song 1 pass the five-second bar, so next logs it; the failed song 3 adds
        // no line.
        AppRule.advance(6000);
        player.next();
        AppRule.waitFor(() -> app.backend.getLogs().size() == 2);
        // Lines come in play order with the duration in whole seconds; with no login in this test
        // the sessionid is empty.
        assertEquals("play action=play&mid=2&duration=20&sessionid=", app.backend.getLogs().get(0));
        assertEquals("play action=play&mid=1&duration=6&sessionid=", app.backend.getLogs().get(1));
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsAndTheSessionAndHeadsetActOnThePlayer() throws Exception {
        player.play(0);
        playing("1");
        // Another 100 ms lets the service post its notification for the new song.
        AppRule.advance(100);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("养生讲座", shadowOf(notification).getContentTitle().toString());
        assertEquals("讲师1", shadowOf(notification).getContentText().toString());
        // Of the three actions, the middle one is play or pause and the last one next, as sending
        // them below shows.
        assertEquals(3, notification.actions.length);
        assertEquals("暂停", notification.actions[1].title.toString());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("cn.symetix.ysb.notify.channel.service").getImportance());
        Field session = MediaSessionManager.class.getDeclaredField("mediaSession");
        session.setAccessible(true);
        MediaSessionCompat mediaSession = (MediaSessionCompat) session.get(MediaSessionManager.get());
        // The session token in the notification's extras ties the system media controls to this
        // session.
        assertEquals(mediaSession.getSessionToken().getToken(), notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        // Robolectric's media controller reads no metadata from the session: the test reads what the
        // session holds.
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        impl.setAccessible(true);
        Field metadata = Class.forName("android.support.v4.media.session.MediaSessionCompat$MediaSessionImplApi21").getDeclaredField("mMetadata");
        metadata.setAccessible(true);
        assertEquals("养生讲座", ((MediaMetadataCompat) metadata.get(impl.get(mediaSession))).getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // The pause runs within one frame, but the rebuilt notification needs a further 100 ms
        // before its middle action shows the start label.
        notification.actions[1].actionIntent.send();
        AppRule.advance(16);
        assertTrue(player.isPausing());
        AppRule.advance(100);
        notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("开始", notification.actions[1].title.toString());
        notification.actions[2].actionIntent.send();
        playing("2");

        // Robolectric's media session hands no transport control on: the test calls the session's
        // callback as the session would.
        Field field = MediaSessionManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        MediaSessionCompat.Callback callback = (MediaSessionCompat.Callback) field.get(MediaSessionManager.get());
        callback.onSkipToPrevious();
        playing("1");
        // Seeking through the session moves the player and is mirrored in the session's playback
        // state, which stays PLAYING.
        callback.onSeekTo(12000);
        assertEquals(12000, player.getCurrentPosition(), 50);
        PlaybackStateCompat state = mediaSession.getController().getPlaybackState();
        assertEquals(12000, state.getPosition(), 50);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());

        // The media key comes as an ACTION_UP event addressed to the app's package; its receiver
        // turns KEYCODE_MEDIA_NEXT into the next song.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        playing("2");

    }

    @Test
    public void closeButtonStopsAndTheLocalControlTogglesPausesAndStops() throws Exception {
        player.play(0);
        playing("1");
        // PLAY toggles between playing and paused, while PAUSE and STOP go to their own state;
        // each broadcast is handled within one 16 ms frame.
        AudioPlayUtil.sendControlExtra(context, Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY);
        AppRule.advance(16);
        assertTrue(player.isPausing());
        AudioPlayUtil.sendControlExtra(context, Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY);
        AppRule.advance(16);
        assertTrue(player.isPlaying());
        AudioPlayUtil.sendControlExtra(context, Const.ACTION_AUDIO_PLAYER_CONTROL_PAUSE);
        AppRule.advance(16);
        assertTrue(player.isPausing());
        AudioPlayUtil.sendControlExtra(context, Const.ACTION_AUDIO_PLAYER_CONTROL_STOP);
        AppRule.advance(16);
        assertTrue(player.isIdle());

        player.play(0, true);
        playing("1");
        AppRule.advance(100);
        // The close button's broadcast asks for the service with ACTION_STOP; Robolectric only
        // records that start, so the test delivers it as start id 1.
        context.sendBroadcast(new Intent("com.gallavia.music.STATUS_BAR_ACTIONS").setPackage(context.getPackageName()).putExtra("extra", "close"));
        AppRule.advance(16);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(AudioPlayerService.ACTION_STOP, started.getAction());
        service.withIntent(started).startCommand(0, 1);
        assertTrue(player.isIdle());
        // Stopping also takes the service out of the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void losingTheFocusOrTheHeadphonesPauses() {
        player.play(0);
        playing("1");
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // The listener is the one the player registered with its last focus request.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(player.isPausing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        // After a permanent loss a regain leaves the player paused; only a transient loss resumes
        // on gain.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(player.isPausing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());

        player.playPause();
        assertTrue(player.isPlaying());
        // Becoming noisy, as when headphones are unplugged, pauses like a focus loss.
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppRule.advance(16);
        assertTrue(player.isPausing());
    }
}
