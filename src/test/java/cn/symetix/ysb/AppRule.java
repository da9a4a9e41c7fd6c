package cn.symetix.ysb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.gallavia.base.utils.SessionUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;
import cn.symetix.ysb.vendor.media.MediaPlayerService;

/**
 * Starts the backend of stubs/ on a free port for one test and points the app's HTTP at it
 * through the JVM's proxy setting; does what Android does for the app and Robolectric leaves out:
 * binding the app's bound service delivers its binder.
 */
public class AppRule extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend(0);
        backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        SessionUtil.memoryCahce = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                Robolectric.setupService(MediaPlayerService.class).onBind(null));
    }

    @Override
    protected void after() {
        backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Runs the main looper, letting background work finish, until the condition holds (10 s at
     * most).
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
