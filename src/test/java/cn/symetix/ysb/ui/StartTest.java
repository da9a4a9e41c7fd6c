package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallavia.base.manager.PropertyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * AppRule supplies the test backend and the helpers used below, such as waitFor, next and
     * toast.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void splashLoadsTheServerSettingsThenOpensTheMainScreen() {
        ActivityController<IndexActivity> splash = Robolectric.buildActivity(IndexActivity.class).setup();
        // The splash has to report the back key as handled while it is still loading.
        assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A non-null navigation status at index 0 is the signal this test uses to know the
        // settings request has finished.
        AppRule.waitFor(() -> PropertyManager.get().getNavStatus(0) != null);
        // Running the main looper 500 ms ahead lets the splash's scheduled hand-over happen before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Building MainActivity from the captured intent gives it exactly the extras the splash
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("推荐", ((TextView) main.findViewById(R.id.nav_home_rb)).getText().toString());
    }

    @Test
    public void aYsbLinkOpensTheVideoScreenForItsTopic() throws Exception {
        Robolectric.buildActivity(IndexActivity.class).setup();
        AppRule.waitFor(() -> PropertyManager.get().getNavStatus(0) != null);
        // The link opens in a new process, which holds only what the earlier start saved.
        Field instance = Class.forName(PropertyManager.class.getName() + "$SingletonHolder").getField("instance");
        // Overwriting the static instance of the nested SingletonHolder with a fresh
        // PropertyManager drops every setting held in memory.
        instance.setAccessible(true);
        instance.set(null, new PropertyManager());

        // The topic id 102 is carried in the link's query, not in an intent extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ysb://webview/pastor?id=102"));
        IndexActivity splash = Robolectric.buildActivity(IndexActivity.class, link).setup().get();
        // With a link, the splash finishes during setup rather than after a delay.
        assertTrue(splash.isFinishing());
        VideoShowActivity video = AppRule.next(splash);
        TextView title = video.findViewById(R.id.video_title);
        AppRule.waitFor(() -> "秋天多吃这三种水果".equals(title.getText().toString()));

        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        MainActivity main = AppRule.next(video);
        assertEquals("推荐", ((TextView) main.findViewById(R.id.nav_home_rb)).getText().toString());
        // The health tab can only be visible if the navigation settings were restored from what
        // the first start saved.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_health_rl).getVisibility());
    }
}
