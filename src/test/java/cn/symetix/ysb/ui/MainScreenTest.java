/*
 * Exercises MainActivity's bottom tabs, the web home tab, the hot feed and the my tab against
 * AppRule's backend. startMain loads the property and waits for nav entry 1 before building the
 * activity, because the tab labels and visibility come from it; it keeps the ActivityController so
 * that tests can pause and resume. shown returns the first fragment that is not hidden, and back
 * sends a BACK key through onKeyDown. feed, pull and pullUp switch to the hot feed and replay drag
 * gestures that refresh it or load more. Several tests stop or restart the backend, or clear the
 * active network, to reach the cached and offline paths.
 */
package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.PropertyManager;
import com.gallavia.base.utils.SessionUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.fragment.MainHomeFragment;
import cn.symetix.ysb.ui.fragment.MainMyFragment;

/**
 * The main screen's tabs, web tab, hot feed and "my" tab against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Its backend field is stopped and replaced in the load-more failure test.
     */
    @Rule
    public AppRule app = new AppRule();

    private ActivityController<MainActivity> controller;

    private MainActivity startMain() {
        // The property has to be loaded before the activity is built, because the nav labels come
        // from it; readiness is judged by entry 1 being present.
        PropertyManager.get().loadProperty();
        AppRule.waitFor(() -> PropertyManager.get().getNavStatus(1) != null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static boolean back(MainActivity main) {
        // Calls onKeyDown directly and returns whether BACK was consumed. The short advance lets
        // posted work, such as a fragment switch or a toast, run.
        boolean consumed = main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRule.advance(16);
        return consumed;
    }

    private static Fragment shown(MainActivity main) {
        // Returns null when every fragment is hidden.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsComeFromThePropertyAndBackReturnsHomeThenLeaves() {
        MainActivity main = startMain();
        RadioButton home = main.findViewById(R.id.nav_home_rb);
        assertEquals("推荐", home.getText().toString());
        assertEquals("生活", ((TextView) main.findViewById(R.id.nav_life_tips_rb)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_health_rl).getVisibility());
        assertTrue(home.isChecked());
        // The home icon loads asynchronously and counts as ready once the top drawable is a
        // StateListDrawable.
        AppRule.waitFor(() -> home.getCompoundDrawables()[1] instanceof StateListDrawable);

        // The health tab shows MainHomeFragment.
        AppRule.click(main.findViewById(R.id.nav_health_rl));
        assertTrue(shown(main) instanceof MainHomeFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.nav_health_rb)).isChecked());

        // From another tab, BACK is consumed and returns to the home tab, whose fragment is tagged
        // webview_home.
        assertTrue(back(main));
        assertTrue(home.isChecked());
        assertEquals("webview_home", shown(main).getTag());

        // On the home tab, the first BACK only toasts the press-again hint, and a second BACK
        // finishes the activity.
        assertTrue(back(main));
        assertEquals("再按一次回到桌面", AppRule.toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifeTipsTabHidesWhenThePropertySaysSo() {
        // The backend is stopped so that the property comes only from the cached JSON written
        // next, which has navShow and nav1's display both set to 0. The screen must then hide both
        // the life-tips tab and the health tab.
        app.backend.stop();
        com.gallavia.base.utils.SPUtils.put(main().getApplicationContext(), "cache_property",
                "{\"code\":0,\"navShow\":0,\"nav1\":{\"name\":\"生活\",\"url\":\"http://a/b\",\"display\":0}}");
        PropertyManager.get().loadProperty();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.nav_life_tips_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_health_rl).getVisibility());
    }

    /**
     * The application context, used for the property cache, the session and the connectivity
     * service.
     */
    private static Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void myTabNeedsALoginAndOpensOnceOneIsSeen() {
        MainActivity main = startMain();
        // Without a session, the my tab starts LoginActivity and does not switch to the my
        // fragment.
        AppRule.click(main.findViewById(R.id.nav_my_rl));
        assertEquals(LoginActivity.class.getName(), AppRule.nextName(main));
        assertFalse(shown(main) instanceof MainMyFragment);

        KUser user = new KUser();
        user.setNickname("小王");
        // Saving a session and then pausing and resuming lets the screen see it and switch to the
        // my tab.
        SessionUtil.save(main, user, 0, "sig-x");
        controller.pause().resume();
        assertTrue(shown(main) instanceof MainMyFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.nav_my_rb)).isChecked());
    }

    @Test
    public void webTabLoadsItsPageOpensOtherPagesInTheWebScreenAndGoesBack() {
        MainActivity main = startMain();
        // The home tab is a web fragment that loads the home page URL and takes its title from the
        // property.
        WebView web = shown(main).getView().findViewById(R.id.activity_h5_webview);
        assertEquals("http://api.vendor.example/files/home.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("推荐", ((TextView) shown(main).getView().findViewById(R.id.title_tv)).getText().toString());

        // A navigation to another page returns true, so the web view does not load it; instead
        // H5Activity starts with that URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.vendor.example/files/life.html"));
        assertEquals(H5Activity.class.getName(), AppRule.nextName(main));
        assertEquals("http://api.vendor.example/files/life.html",
                shadowOf(main).getNextStartedActivity().getStringExtra(H5Activity.PARAM_H5_URL));

        // A failed load hides the page; coming back to the screen loads it again (each load sets a
        // new client) and shows it once it starts.
        WebViewClient failed = shadowOf(web).getWebViewClient();
        failed.onReceivedError(web, -2, "offline", "http://api.vendor.example/files/home.html");
        assertEquals(View.GONE, web.getVisibility());
        controller.pause().resume();
        assertNotSame(failed, shadowOf(web).getWebViewClient());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://api.vendor.example/files/home.html", null);
        assertEquals(View.VISIBLE, web.getVisibility());

        // With two history entries, BACK is consumed by going back once in the web view rather
        // than by leaving the tab.
        shadowOf(web).pushEntryToHistory("http://api.vendor.example/files/home.html");
        shadowOf(web).pushEntryToHistory("http://api.vendor.example/files/home.html#more");
        assertTrue(back(main));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    private static RecyclerView feed(MainActivity main) {
        // Switches to the health tab and waits for more than one item: item 0 is the category row
        // and item 1 is the first topic.
        AppRule.click(main.findViewById(R.id.nav_health_rl));
        RecyclerView list = shown(main).getView().findViewById(R.id.main_rv);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    private static void pull(View layout, float fromY, float toY) {
        // Sends a 100 ms drag from fromY to toY. Pulling down from 100 to 400 refreshes, and
        // pulling up from 400 to 100 at the list's end loads more.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void hotFeedRefreshesPagesToItsEndAndOpensTopicsAndPrograms() {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        View refresh = shown(main).getView().findViewById(R.id.refresh_layout);
        // Six items: one category row followed by five topics on the first page.
        assertEquals(6, list.getAdapter().getItemCount());
        AppRule.waitFor(() -> "饮食养生".equals(((TextView) list.getChildAt(0).findViewById(R.id.category_01)).getText().toString()));
        View first = list.getChildAt(1);
        assertEquals("早餐怎么吃更健康", ((TextView) first.findViewById(R.id.item_title_tv)).getText().toString());
        assertEquals("1520", ((TextView) first.findViewById(R.id.item_show_count_tv)).getText().toString());

        // A pull-down refresh must come back to the same six items, and the wait also lets layout
        // settle.
        pull(refresh, 100, 400);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 6 && !list.isLayoutRequested());

        // Two load-mores grow the list from 6 to 11 to 13, which is a full page of five and then a
        // last page of two.
        for (int expected : new int[]{11, 13}) {
            pullUp(list, refresh);
            AppRule.waitFor(() -> list.getAdapter().getItemCount() == expected);
        }
        // A third pull at the end adds nothing and toasts that there is no more data.
        list.scrollToPosition(12);
        AppRule.advance(100);
        pull(refresh, 400, 100);
        AppRule.waitFor(() -> "没有更多数据".equals(AppRule.toast()));
        assertEquals(13, list.getAdapter().getItemCount());

        // Back at the top, category slot 1 opens a program, slot 8 opens the all-categories
        // screen, and the first topic row opens the player for topic 101. After each check,
        // getNextStartedActivity moves past that intent before the next tap.
        list.scrollToPosition(0);
        AppRule.advance(100);
        AppRule.click(list.getChildAt(0).findViewById(R.id.category_01));
        assertEquals(ProgramDetialActivity.class.getName(), AppRule.nextName(main));
        shadowOf(main).getNextStartedActivity();
        AppRule.click(list.getChildAt(0).findViewById(R.id.category_08));
        assertEquals(MoreCagegoryActivity.class.getName(), AppRule.nextName(main));
        shadowOf(main).getNextStartedActivity();
        AppRule.click(list.getChildAt(1));
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("PARAM_TOPIC_ID"));
    }

    private static void pullUp(RecyclerView list, View refresh) {
        // Scrolling to the last item first makes the upward pull count as a load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRule.advance(100);
        pull(refresh, 400, 100);
    }

    @Test
    public void hotFeedLoadMoreOfflineOrFailingAsksForTheRightPageNext() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = feed(main);
        View refresh = shown(main).getView().findViewById(R.id.refresh_layout);
        pullUp(list, refresh);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Offline, a load-more ends and keeps the topics shown.
        ConnectivityManager cm = (ConnectivityManager) main().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored; a null active network makes the app
        // see itself as offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp(list, refresh);
        // After a second the count must still be 11, so an offline load-more ends without clearing
        // the topics.
        AppRule.advance(1000);
        assertEquals(11, list.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(network);
        pullUp(list, refresh);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 13);

        // A failed load-more shows the cached first page, and paging goes on after it.
        int port = app.backend.getPort();
        app.backend.stop();
        pullUp(list, refresh);
        // A load-more against the stopped backend falls back to the cached first page, dropping
        // the count to 6. After the restart the next load-more yields 11, so paging goes on from
        // page two.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 6);
        app.backend = new Backend(port);
        app.backend.start();
        pullUp(list, refresh);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void hotFeedShowsItsCachedFirstPageOffline() {
        // The first start fetches page one and caches it, and the second start, made offline, must
        // show the same six items.
        feed(startMain());
        ConnectivityManager cm = (ConnectivityManager) main().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView list = feed(startMain());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void myTabShowsTheUserOpensItsScreensAndLogsOut() {
        KUser user = new KUser();
        user.setNickname("小王");
        // The session is saved before the activity starts, so the my tab opens without a login.
        SessionUtil.save(main(), user, 0, "sig-x");
        MainActivity main = startMain();
        AppRule.click(main.findViewById(R.id.nav_my_rl));
        View my = shown(main).getView();
        // The short advance lets the fragment bind the user's name.
        AppRule.advance(10);
        assertEquals("小王", ((TextView) my.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.login_btn).getVisibility());

        // Each entry starts its own screen: favourites, then history, then feedback.
        AppRule.click(my.findViewById(R.id.faverite_ll));
        assertEquals(TopicHeartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppRule.click(my.findViewById(R.id.history_ll));
        assertEquals(TopicHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppRule.click(my.findViewById(R.id.feedback_ll));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logout asks for confirmation. Confirming clears the session, returns to the home tab and
        // starts LoginActivity.
        AppRule.click(my.findViewById(R.id.logout_ll));
        AppRule.click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertNull(SessionUtil.getSession(main));
        assertEquals("webview_home", shown(main).getTag());
        assertEquals(LoginActivity.class.getName(), AppRule.nextName(main));
    }
}
