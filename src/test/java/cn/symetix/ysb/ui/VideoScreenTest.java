/*
 * Exercises VideoShowActivity against the test backend. Each test opens the screen with a topic id
 * through open, which also keeps the ActivityController so that later steps can pause, resume or
 * reconfigure that same screen. playing and row block until the title, the player state or the
 * recommendation list have caught up with the asynchronous loads. AppRule.advance moves the clock
 * to the end of a clip and through the countdown. Assertions also read state back from the backend
 * or the database to check what the screen sent.
 */
package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;
import com.gallavia.base.storage.db.sheets.TopicHistorySheet;
import com.gallavia.base.utils.DisplayUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import cn.symetix.ysb.vendor.media.LttPlayer;

/**
 * The video screen's jobs against the backend: play, recommendations, history, favourite, share,
 * the end of a video and full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Controller of the screen opened most recently; each call to open replaces it, and pause,
     * resume and rotate act on this one.
     */
    private ActivityController<VideoShowActivity> controller;

    /**
     * A null tid leaves the PARAM_TOPIC_ID extra out entirely, which is how the test covers a
     * start with no topic.
     */
    private VideoShowActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class);
        if (tid != null) {
            intent.putExtra("PARAM_TOPIC_ID", tid);
        }
        controller = Robolectric.buildActivity(VideoShowActivity.class, intent).setup();
        return controller.get();
    }

    private static String title(VideoShowActivity video) {
        return ((TextView) video.findViewById(R.id.video_title)).getText().toString();
    }

    private static LttPlayer player(VideoShowActivity video) {
        return video.findViewById(R.id.ltt_video);
    }

    /**
     * Waits until the title matches and the player reports that it is playing, then returns the
     * same screen so calls can be chained.
     */
    private static VideoShowActivity playing(VideoShowActivity video, String title) {
        AppRule.waitFor(() -> title.equals(title(video)) && player(video).isPlaying());
        return video;
    }

    /**
     * Waits until the adapter holds more than position items and at least that many rows are laid
     * out. In these tests row 0 is the playing title, row 1 the related-videos header and row 2
     * the first recommendation.
     */
    private static View row(VideoShowActivity video, int position) {
        RecyclerView list = video.findViewById(R.id.videos_rv);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() > position && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void opensByIdAndClosesForAnUnknownOrMissingTopic() {
        // Topic 101 plays as video, so the player's cover image is hidden. Topic 302 plays as
        // audio, so the image stays visible.
        VideoShowActivity video = playing(open("101"), "早餐怎么吃更健康");
        assertEquals(View.GONE, player(video).getVideoView().getmImageView().getVisibility());
        VideoShowActivity audio = playing(open("302"), "四季养生讲座");
        assertEquals(View.VISIBLE, player(audio).getVideoView().getmImageView().getVisibility());

        // An id the backend does not know closes the screen only after the reply comes back, hence
        // the wait.
        VideoShowActivity unknown = open("999");
        AppRule.waitFor(unknown::isFinishing);
        assertEquals("视频信息错误", AppRule.toast());

        // Without any id the screen finishes during setup, so no wait is needed.
        assertTrue(open(null).isFinishing());
        assertEquals("视频内容错误", AppRule.toast());
    }

    @Test
    public void recommendationsListUnderTheHeadersAndATapPlaysOne() {
        VideoShowActivity video = playing(open("101"), "早餐怎么吃更健康");
        assertEquals("早餐怎么吃更健康", ((TextView) row(video, 0)).getText().toString());
        assertEquals("相关视频", ((TextView) row(video, 1)).getText().toString());
        View first = row(video, 2);
        assertEquals("秋天多吃这三种水果", ((TextView) first.findViewById(R.id.item_title_tv)).getText().toString());

        // Tapping a recommendation plays it in the same screen instead of opening a new one.
        AppRule.click(first);
        playing(video, "秋天多吃这三种水果");
    }

    @Test
    public void eachPlayWritesTheHistoryNewestFirstKeepingOneHundred() {
        TopicHistorySheetDao dao = DBManager.get().getTopicHistorySheetDao();
        // Seeds 100 rows, tids 1000 to 1099, with localtime equal to the tid, so they sort below
        // the two real plays and 1000 is the oldest.
        for (long tid = 1000; tid < 1100; tid++) {
            KTopic old = new KTopic();
            old.setTid(tid);
            TopicHistorySheet sheet = old.toTopicHistorySheet();
            sheet.setLocaltime(tid);
            dao.insert(sheet);
        }
        VideoShowActivity video = playing(open("101"), "早餐怎么吃更健康");
        AppRule.click(row(video, 2));
        playing(video, "秋天多吃这三种水果");

        // Two plays on top of 100 rows would make 102; keeping 100 removes 1000 and 1001, leaving
        // 102, then 101, then 1099 at the top.
        List<TopicHistorySheet> rows = dao.queryBuilder().orderDesc(TopicHistorySheetDao.Properties.Localtime).list();
        assertEquals(100, rows.size());
        assertEquals(Long.valueOf(102), rows.get(0).getTid());
        assertEquals(Long.valueOf(101), rows.get(1).getTid());
        assertEquals(Long.valueOf(1099), rows.get(2).getTid());
    }

    @Test
    public void favouriteFollowsTheBackendWithASessionAndAsksForLoginWithout() {
        VideoShowActivity guest = playing(open("101"), "早餐怎么吃更健康");
        // Without a session, tapping the heart opens the login screen.
        AppRule.click(guest.findViewById(R.id.faverite_iv));
        assertEquals(LoginActivity.class.getName(), AppRule.nextName(guest));

        String sig = AppRule.login("code-fav").getSig();
        // Marks 102 as a favourite directly on the backend, so the selected heart below can only
        // come from the screen's own check.
        NetClient.getApi().addFaverite(UrlManager.get().getUrlByKey("topic_favorite"), "102", sig).toBlocking().first();
        VideoShowActivity video = playing(open("102"), "秋天多吃这三种水果");
        View heart = video.findViewById(R.id.faverite_iv);
        AppRule.waitFor(heart::isSelected);

        AppRule.click(heart);
        AppRule.waitFor(() -> "取消收藏".equals(AppRule.toast()));
        assertFalse(heart.isSelected());
        // The backend's exists flag is read back as the string "0" once the favourite is removed.
        assertEquals("0", NetClient.getApi().checkFaverite(UrlManager.get().getUrlByKey("topic_checkfavorite"), "102", sig)
                .toBlocking().first().getResult().getExists());

        AppRule.click(heart);
        AppRule.waitFor(() -> "收藏成功".equals(AppRule.toast()));
        assertTrue(heart.isSelected());
    }

    @Test
    public void shareGoesToTheChosenTargetLogsTheShareAndClosesTheDialog() {
        VideoShowActivity video = playing(open("101"), "早餐怎么吃更健康");
        AppRule.click(video.findViewById(R.id.iv_share));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share targets sit in the parent of the dialog's custom view, so findText searches
        // there.
        ViewGroup targets = (ViewGroup) dialog.findViewById(android.R.id.custom).getParent();
        AppRule.click(AppRule.findText(targets, "复制链接"));

        AppRule.waitFor(() -> !dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link places on the clipboard a URL under the test backend's api path.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://api.vendor.example/api/"));
        // The share is logged asynchronously, so the forwards count is only read after a log entry
        // exists.
        AppRule.waitFor(() -> !app.backend.getLogs().isEmpty());
        assertEquals(13, NetClient.getApi().showTopicDetail(UrlManager.get().getUrlByKey("topic_show"), "101")
                .toBlocking().first().getResult().getForwards());
    }

    /**
     * Moves the clock past the remaining play time plus 100 ms. For example, a 45000 ms clip at
     * position 3000 gives an advance of 42100 ms, enough for completion to show the replay button.
     */
    private static void toTheEnd(VideoShowActivity video) {
        AppRule.advance(player(video).getDuration() - player(video).getCurrentPosition() + 100);
        assertEquals(View.VISIBLE, video.findViewById(R.id.replay_iv).getVisibility());
    }

    @Test
    public void theEndCountsDownToTheNextVideoUnlessCancelledAndReplaysTheOneThatEnded() {
        VideoShowActivity video = playing(open("102"), "秋天多吃这三种水果");
        // Waiting for the recommendations first means the screen already knows which video comes
        // next when this one ends.
        row(video, 2);
        toTheEnd(video);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rec_parent_ll).getVisibility());
        // After 102 ends, the next video offered is 101, its first recommendation.
        assertEquals("早餐怎么吃更健康", ((TextView) video.findViewById(R.id.next_video_title)).getText().toString());
        // The countdown waits while the screen is away.
        controller.pause();
        // Nine seconds pass while paused and the title must not change.
        AppRule.advance(9000);
        assertEquals("秋天多吃这三种水果", title(video));
        controller.resume();

        AppRule.click(video.findViewById(R.id.next_video_cancel_btn));
        // Once cancelled, nine more seconds pass: the panel closes and nothing else starts.
        AppRule.advance(9000);
        assertEquals(View.GONE, video.findViewById(R.id.rec_parent_ll).getVisibility());
        AppRule.click(video.findViewById(R.id.replay_iv));
        playing(video, "秋天多吃这三种水果");

        toTheEnd(video);
        // An open share dialog also holds the countdown back; cancelling the dialog lets it run,
        // and 101 plays after the next nine seconds.
        AppRule.click(video.findViewById(R.id.iv_share));
        AppRule.advance(9000);
        assertEquals("秋天多吃这三种水果", title(video));
        ((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
        AppRule.advance(9000);
        playing(video, "早餐怎么吃更健康");

        row(video, 2);
        toTheEnd(video);
        // The play button skips the countdown; after 101 the next video is 102.
        AppRule.click(video.findViewById(R.id.next_video_play_btn));
        playing(video, "秋天多吃这三种水果");
    }

    @Test
    public void fullScreenTurnsLandscapeAndBackReturnsToPortraitThenLeaves() {
        VideoShowActivity video = playing(open("101"), "早餐怎么吃更健康");
        AppRule.click(video.findViewById(R.id.app_video_full));
        // The full-screen button only requests landscape; rotate applies the matching
        // configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, video.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the player fills the screen height; in portrait below it returns to 224 dp.
        assertEquals(DisplayUtil.getScreenHeight(video), video.findViewById(R.id.record_player_layout).getLayoutParams().height);

        // The first back press while in full screen only asks for portrait and leaves the screen
        // open.
        back(video);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(DisplayUtil.dp2px(video, 224f), video.findViewById(R.id.record_player_layout).getLayoutParams().height);

        // A second back press, now in portrait, closes the screen and starts MainActivity.
        back(video);
        assertTrue(video.isFinishing());
        assertEquals(MainActivity.class.getName(), AppRule.nextName(video));
    }

    private void rotate(int orientation) {
        // Adds the land or port qualifier to the resources, then passes the new configuration
        // through the stored controller.
        RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    private static void back(VideoShowActivity video) {
        // The return value is ignored; callers check orientation and finishing instead.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
