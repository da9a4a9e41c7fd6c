package cn.symetix.ysb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.concurrent.Callable;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cn.symetix.ysb.vendor.media.MediaPlayerService;

/**
 * Starts the backend of stubs/ on a free port for one test and points the app's HTTP at it
 * through the JVM's proxy setting; does what Android does for the app and Robolectric leaves out:
 * binding the app's bound service delivers its binder.
 */
public class AppRule extends ExternalResource {

    private static final long FRAME = 16;

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend(0);
        backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        SessionUtil.memoryCahce = null;
        // Frames come with the looper's clock, so animations take their real time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
        // ButterKnife drops clicks until a posted runnable re-enables them; a test that ended
        // before it ran must not block the next one.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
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
     * Starts, as Android would, the activity that the given one asked for last.
     */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the activity that the given one asked for last, or null. */
    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the latest toast, once the posted toasts have shown. */
    public static String toast() {
        advance(FRAME);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Logs in at the backend with a WeChat code, as the login screen does, and keeps the session.
     */
    public static KUser login(String code) {
        RespBody.Login login = NetClient.getApi().loginNew(UrlManager.get().getUrlByKey("user_register"), "weixin_code",
                RequestBody.create(MediaType.parse("text/plain"), code)).toBlocking().first();
        SessionUtil.save(RuntimeEnvironment.getApplication(), login.getResult(), login.getNew(), login.getSig());
        return login.getResult();
    }

    /** The first view under the given one that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the WeChat app (a host these machines lack) to the package manager, signed as the
     * WeChat SDK checks it.
     */
    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Taps the view, then runs what the tap posted, for a frame. */
    public static void click(View view) {
        view.performClick();
        advance(FRAME);
    }

    /** Lets the main looper's clock run on by the given milliseconds, a frame at a time. */
    public static void advance(long millis) {
        for (long left = millis; left > 0; left -= FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, left)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper a frame at a time, letting background work finish, until the condition
     * holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                advance(FRAME);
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
