/*
 * Checks the category, program detail, favourite and history list screens against AppRule's
 * backend and the local history table. The list helper waits until both the adapter count and the
 * laid-out child count equal an exact value, so each list assertion reads rows that are bound on
 * screen. title reads a row's title view by its child index. confirmDelete and pullUp replay the
 * long-press confirmation and an upward swipe, and indicatorsStopped reports whether a refresh
 * layout has no visible ProgressBar.
 */
package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavia.base.bean.KProgram;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;
import com.gallavia.base.storage.db.sheets.TopicHistorySheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;

/**
 * All categories, a program's topics, favourites and the watch history against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Provides the backend; the category test stops it to reach the cache fallback.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Checking getChildCount as well as the adapter count makes sure the rows are laid out, not
     * only present in the adapter. The count must match exactly, so a list that overshoots keeps
     * the wait going.
     */
    private static RecyclerView list(BaseActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.main_rv);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        // getChildAt indexes laid-out children, which matches the adapter position only while the
        // list is scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_title_tv)).getText().toString();
    }

    private static void confirmDelete(View row) {
        // A long press opens the delete confirmation, and the short advance lets the dialog show
        // before the latest dialog is read.
        row.performLongClick();
        AppRule.advance(16);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("确认删除当前记录?", title.getText().toString());
        // The positive button confirms the delete; callers then wait for the list to shrink.
        AppRule.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void allCategoriesShowInRowsOfFourFromTheServerOrItsCacheAndOpenAProgram() {
        MoreCagegoryActivity more = Robolectric.buildActivity(MoreCagegoryActivity.class).setup().get();
        // The list holds a single row whose second and fourth category slots are read, so all the
        // categories fit in that one row.
        RecyclerView rows = list(more, 1);
        assertEquals("睡眠健康", ((TextView) rows.getChildAt(0).findViewById(R.id.category_04)).getText().toString());
        AppRule.click(rows.getChildAt(0).findViewById(R.id.category_02));
        // The tapped slot starts ProgramDetialActivity with the matching KProgram under
        // PARAM_PROGRAM.
        Intent program = shadowOf(more).getNextStartedActivity();
        assertEquals(ProgramDetialActivity.class.getName(), program.getComponent().getClassName());
        assertEquals("运动健身", ((KProgram) program.getParcelableExtra("PARAM_PROGRAM")).getName());

        // With the backend stopped, a new screen must still show its one row, which can only come
        // from what the first load cached.
        app.backend.stop();
        list(Robolectric.buildActivity(MoreCagegoryActivity.class).setup().get(), 1);
    }

    private static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        // A press at y=400, a move to y=100 and a release make a 300-pixel upward drag, which asks
        // the refresh layout to load more.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static boolean indicatorsStopped(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Any visible ProgressBar child counts as a running indicator.
            if (layout.getChildAt(i) instanceof ProgressBar && layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void programDetailPagesToItsEndTellsItPastTheEndAndOpensATopic() {
        KProgram food = new KProgram();
        food.setId("1");
        food.setName("饮食养生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetialActivity.class).putExtra("PARAM_PROGRAM", food);
        ProgramDetialActivity detail = Robolectric.buildActivity(ProgramDetialActivity.class, intent).setup().get();
        // The action bar title is taken from the program's name.
        assertEquals("饮食养生", detail.getSupportActionBar().getTitle().toString());
        RecyclerView topics = list(detail, 2);
        ViewGroup refresh = detail.findViewById(R.id.refresh_layout);

        // The first page holds two topics. One pull-up adds a third, and the server's answer that
        // there is no more data shows as a toast.
        pullUp(refresh);
        list(detail, 3);
        assertEquals("没有更多数据", AppRule.toast());
        assertEquals("少盐饮食的小窍门", title(topics, 2));

        // A second pull-up must show an indicator, then stop it with exactly one new toast and no
        // new rows, so each attempt past the end gets its own reply.
        int shown = ShadowToast.shownToastCount();
        pullUp(refresh);
        assertTrue(!indicatorsStopped(refresh));
        AppRule.waitFor(() -> indicatorsStopped(refresh) && ShadowToast.shownToastCount() > shown);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("没有更多数据", AppRule.toast());
        assertEquals(3, topics.getAdapter().getItemCount());

        // Tapping the first topic opens the player for topic 101.
        AppRule.click(topics.getChildAt(0));
        assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("PARAM_TOPIC_ID"));

        // Without PARAM_PROGRAM, the screen finishes at once and toasts an error.
        ProgramDetialActivity none = Robolectric.buildActivity(ProgramDetialActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("分类信息错误", AppRule.toast());
    }

    @Test
    public void favouritesNeedASessionListTheUsersTopicsAndDeleteOnTheBackend() {
        // Without a session, the favourites screen finishes and starts LoginActivity.
        TopicHeartActivity guest = Robolectric.buildActivity(TopicHeartActivity.class).setup().get();
        assertTrue(guest.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppRule.nextName(guest));

        // After login the favourites list is empty, so the empty view must become visible.
        String sig = AppRule.login("code-heart").getSig();
        TopicHeartActivity empty = Robolectric.buildActivity(TopicHeartActivity.class).setup().get();
        AppRule.waitFor(() -> empty.findViewById(R.id.empty_rl).getVisibility() == View.VISIBLE);

        // Two favourites are added directly through the API with the session's sig, so the next
        // screen reads them from the backend.
        for (String tid : new String[]{"201", "301"}) {
            NetClient.getApi().addFaverite(UrlManager.get().getUrlByKey("topic_favorite"), tid, sig).toBlocking().first();
        }
        TopicHeartActivity heart = Robolectric.buildActivity(TopicHeartActivity.class).setup().get();
        RecyclerView topics = list(heart, 2);
        // The first row shows topic 201's title, and tapping the second row opens topic 301.
        assertEquals("办公室五分钟拉伸", title(topics, 0));
        AppRule.click(topics.getChildAt(1));
        assertEquals("301", shadowOf(heart).getNextStartedActivity().getStringExtra("PARAM_TOPIC_ID"));

        // Deleting the first row must shrink the list to one. The backend's favourite list must
        // also drop to one, which is polled because the delete runs asynchronously.
        confirmDelete(topics.getChildAt(0));
        list(heart, 1);
        AppRule.waitFor(() -> NetClient.getApi().faveriteList(UrlManager.get().getUrlByKey("topic_myfavorite_topics"), sig)
                .toBlocking().first().getResult().getTopics().size() == 1);
    }

    @Test
    public void historyListsTheNewestRowsAndDeletesOneFromTheTable() {
        TopicHistoryActivity empty = Robolectric.buildActivity(TopicHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_rl).getVisibility());

        // Three rows go straight into the history table, with tids 401 to 403 and localtime values
        // 1000 to 1002.
        TopicHistorySheetDao dao = DBManager.get().getTopicHistorySheetDao();
        for (int i = 0; i < 3; i++) {
            KTopic topic = new KTopic();
            topic.setTid(401 + i);
            topic.setReal("第" + i + "条");
            TopicHistorySheet sheet = topic.toTopicHistorySheet();
            sheet.setLocaltime(1000 + i);
            dao.insert(sheet);
        }
        TopicHistoryActivity history = Robolectric.buildActivity(TopicHistoryActivity.class).setup().get();
        RecyclerView topics = list(history, 3);
        assertEquals(View.GONE, history.findViewById(R.id.empty_rl).getVisibility());
        // The newest localtime comes first: 1002, which is tid 403, labelled 第2条. That makes row 2
        // tid 401.
        assertEquals("第2条", title(topics, 0));
        AppRule.click(topics.getChildAt(2));
        assertEquals("401", shadowOf(history).getNextStartedActivity().getStringExtra("PARAM_TOPIC_ID"));

        // Deleting row 0 removes tid 403, leaving two rows in the table and no record under key
        // 403.
        confirmDelete(topics.getChildAt(0));
        list(history, 2);
        assertEquals(2, dao.queryBuilder().list().size());
        assertEquals(null, dao.load(403L));
    }
}
