/*
 * Drives the landscape topic player, the topic screen and a bare SuperVideoView with its
 * KVideoController through Robolectric, against the backend that AppRule provides. Each test
 * builds an activity, waits on view text with AppRule.waitFor, and moves time forward with
 * AppRule.advance. The order of waits and advances matters, because assertions made after an
 * advance depend on time having passed a threshold, such as the controls' hide delay or the
 * next-topic countdown. The open helper keeps its ActivityController in a field so that a test can
 * pause and resume the same screen.
 */
package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SessionUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.view.KVideoController;
import cn.symetix.ysb.ui.view.SuperVideoView;

/**
 * The landscape player screen, the topic player and the SuperVideoView player with its controller.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {

    /**
     * A fresh rule for each test; the share check below reads its backend's logs.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by open and kept so that the recommendation test can pause and resume the very activity
     * it opened.
     */
    private ActivityController<VideoShow2Activity> controller;

    /**
     * Passes the topic id under the PARAM_TOPIC_ID extra and runs the activity through setup, so
     * it is created, started and resumed before it is returned.
     */
    private VideoShow2Activity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShow2Activity.class).putExtra("PARAM_TOPIC_ID", tid);
        controller = Robolectric.buildActivity(VideoShow2Activity.class, intent).setup();
        return controller.get();
    }

    /** The player's position label, "mm:ss". */
    private static String position(Activity activity, int playerId) {
        // The player's second child is read as its control bar, and the bar's second child as the
        // position label. This depends on the layout's child order, so reordering the player's
        // views breaks every caller.
        ViewGroup player = activity.findViewById(playerId);
        ViewGroup bar = (ViewGroup) player.getChildAt(1);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.video_title)).getText().toString();
    }

    @Test
    public void playsFullScreenCountsDownToTheNextAndPlaysATappedRecommendation() {
        VideoShow2Activity video = open("102");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video.getRequestedOrientation());
        // Waiting for both the title and a position other than 00:00 makes sure playback has
        // really begun before any timing starts.
        AppRule.waitFor(() -> "秋天多吃这三种水果".equals(title(video)) && !"00:00".equals(position(video, R.id.ltt_video)));
        // Just past 3100 ms into playback, the top bar must already be hidden.
        AppRule.advance(3100);
        assertEquals(View.GONE, video.findViewById(R.id.top_rl).getVisibility());

        // After 20 more seconds, the recommendation panel must be showing and the top bar must be
        // visible again.
        AppRule.advance(20000);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rec_parent_ll).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.top_rl).getVisibility());
        RecyclerView strip = video.findViewById(R.id.rec_rv);
        // The strip fills asynchronously, so the test waits for at least two rows before it reads
        // the first one.
        AppRule.waitFor(() -> strip.getChildCount() > 1);
        assertEquals("早餐怎么吃更健康", ((TextView) strip.getChildAt(0).findViewById(R.id.item_title_tv)).getText().toString());
        // The countdown waits while the screen is away.
        controller.pause();
        // While paused, 8.1 s must leave the title unchanged; after resume, the same 8.1 s must
        // move on to the first recommendation. This is how the test shows that the countdown only
        // runs while the screen is resumed.
        AppRule.advance(8100);
        assertEquals("秋天多吃这三种水果", title(video));
        controller.resume();
        AppRule.advance(8100);
        assertEquals("早餐怎么吃更健康", title(video));
        // Once the next topic starts, the recommendation panel is hidden again.
        assertEquals(View.GONE, video.findViewById(R.id.rec_parent_ll).getVisibility());

        // 30.1 s lets the new topic finish, and replay then keeps the same title instead of moving
        // on.
        AppRule.advance(30100);
        AppRule.click(video.findViewById(R.id.replay_iv));
        assertEquals("早餐怎么吃更健康", title(video));
        // After another 30.1 s the strip is back, and tapping its second row must load that row's
        // title into the player.
        AppRule.advance(30100);
        AppRule.waitFor(() -> strip.getChildCount() > 1);
        AppRule.click(strip.getChildAt(1));
        assertEquals(((TextView) strip.getChildAt(1).findViewById(R.id.item_title_tv)).getText().toString(), title(video));
    }

    @Test
    public void favouriteWithoutASessionLogsInThroughWeChatWithTheAvatarThenFavours() throws Exception {
        // Set up before the screen opens, because the favourite tap below goes through the app
        // login.
        AppRule.installWeChat();

        VideoShow2Activity video = open("201");
        AppRule.waitFor(() -> "办公室五分钟拉伸".equals(title(video)));
        View heart = video.findViewById(R.id.faverite_iv);
        // With no session, tapping the heart opens a login dialog instead of favouring the topic.
        AppRule.click(heart);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRule.click(AppRule.findText(login.getWindow().getDecorView(), "微信登录"));
        // The login completes asynchronously. The new session's face must point under the
        // backend's avatar files, and its nickname must come from the login.
        AppRule.waitFor(() -> SessionUtil.getSession(video) != null);
        assertTrue(SessionUtil.getSession(video).getFace().contains("/files/avatar/"));
        assertEquals("微信用户", SessionUtil.getSession(video).getNickname());

        // The second tap has a session, so it favours the topic. Both the heart's selected state
        // and a direct checkFaverite call with the same sig confirm this, and the call reads the
        // backend rather than the view.
        AppRule.click(heart);
        AppRule.waitFor(() -> "收藏成功".equals(AppRule.toast()));
        assertTrue(heart.isSelected());
        assertEquals("1", NetClient.getApi().checkFaverite(UrlManager.get().getUrlByKey("topic_checkfavorite"), "201",
                SessionUtil.getSession(video).getSig()).toBlocking().first().getResult().getExists());

        // Copying the link closes the share dialog and sends exactly one log entry to the backend,
        // which the test waits for.
        AppRule.click(video.findViewById(R.id.iv_share));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRule.click(AppRule.findText(share.getWindow().getDecorView(), "复制链接"));
        assertFalse(share.isShowing());
        AppRule.waitFor(() -> app.backend.getLogs().size() == 1);
    }

    @Test
    public void topicScreenPlaysTheTopicItIsOpenedWith() {
        // This screen takes a whole KTopic under PARAM_TOPIC rather than an id, and only tid and
        // playurl are set.
        KTopic topic = new KTopic();
        topic.setTid(401);
        topic.setPlayurl("http://api.vendor.example/files/clip_c.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicVideoActivity.class).putExtra("PARAM_TOPIC", topic);
        TopicVideoActivity screen = Robolectric.buildActivity(TopicVideoActivity.class, intent).setup().get();
        // The bar's fourth child is read as the duration label. Waiting for 00:45 there means the
        // clip's length is known before timing starts.
        AppRule.waitFor(() -> "00:45".equals(((TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.main_player)).getChildAt(1)).getChildAt(3)).getText().toString()));
        // 2300 ms of playback must read 00:02.
        AppRule.advance(2300);
        assertEquals("00:02", position(screen, R.id.main_player));
    }

    @Test
    public void controllerDrivesAPlayingSuperVideoView() {
        // A plain Activity hosts the player, so the view and controller are tested without any app
        // screen around them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperVideoView video = new SuperVideoView(activity);
        activity.setContentView(video);
        KVideoController controller = new KVideoController(activity, R.layout.layout_video_controller);
        // The controller is attached before the URL is set and start is called, so it sees the
        // change to the playing state.
        video.setVideoController(controller);
        video.setVideoUrl("http://api.vendor.example/files/clip_b.mp4");
        video.start();
        AppRule.waitFor(video::isPlaying);
        ImageView play = controller.findViewById(R.id.video_playOrPause);
        // While the clip plays, the toggle shows the pause icon; Robolectric's drawable shadow
        // reports which resource the icon was created from.
        assertEquals(R.drawable.ic_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // At 2300 ms the position reads 00:02 of a 00:20 clip and the controls are still visible.
        // 800 ms later they are gone, so the hide delay runs out between the two checks.
        AppRule.advance(2300);
        assertEquals("00:02", ((TextView) controller.findViewById(R.id.video_current_position)).getText().toString());
        assertEquals("00:20", ((TextView) controller.findViewById(R.id.video_duration)).getText().toString());
        assertEquals(View.VISIBLE, controller.getVisibility());
        AppRule.advance(800);
        assertEquals(View.GONE, controller.getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP on the player brings the controls back.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());

        // The first tap pauses playback and switches the icon to play; the second tap resumes.
        AppRule.click(play);
        assertFalse(video.isPlaying());
        assertTrue(video.isPause());
        assertEquals(R.drawable.ic_player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        AppRule.click(play);
        assertTrue(video.isPlaying());

        SeekBar seekBar = controller.findViewById(R.id.video_seekBar);
        // setProgress alone does not reach the controller, so onStopTrackingTouch is called
        // directly. With the seek bar's default maximum of 100, a progress of 50 maps to 10000 ms
        // of the 20 s clip. The 50 ms tolerance absorbs any playback that continues after the
        // seek.
        seekBar.setProgress(50);
        controller.onStopTrackingTouch(seekBar);
        assertEquals(10000, video.getCurrentPosition(), 50);

        // Entering full screen sets mode 11 and user-landscape orientation; leaving it restores
        // mode 10 and user-portrait orientation.
        AppRule.click(controller.findViewById(R.id.video_fullScreen));
        assertTrue(video.isFullScreen());
        assertEquals(11, video.mCurrentMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        AppRule.click(controller.findViewById(R.id.video_fullScreen));
        assertFalse(video.isFullScreen());
        assertEquals(10, video.mCurrentMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
    }
}
