/*
 * Boots the app under Robolectric with the test backend and lets it run as a user would see it:
 * the start intent comes from the start property, each screen it opens is launched in turn until
 * none follows or five more have opened, and the final screen's texts are printed and its drawing
 * saved as a PNG. AppRule supplies the backend and the looper stepping that settle relies on.
 */
package cn.symetix.ysb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program in its host: the backend, then the app under Robolectric through its
 * manifest, Application and launcher (or the ysb:// link or activity given as -Dstart=...),
 * following the screens it opens. It prints the texts the last screen shows and saves a picture
 * of it to target/screen.png. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A value with :// is a link, one starting with a dot is a class in the app's package
        // (.ui.SettingsActivity gets the package name put in front), any other is a full class
        // name, and empty means the launcher activity.
        String start = System.getProperty("start", "");
        Intent intent;
        if (start.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start)).setPackage(context.getPackageName());
        } else if (!start.isEmpty()) {
            intent = new Intent().setClassName(context, start.startsWith(".") ? context.getPackageName() + start : start);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // Resolution finds the activity whose filter takes a link; when nothing resolves, the
        // class named in the intent itself is used.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        String name = info != null ? info.activityInfo.name : intent.getComponent().getClassName();

        Activity activity = launch(name, intent);
        for (int screens = 0; screens < 5; screens++) {
            settle();
            // Taking the intent off the queue means each round sees only what the newest screen
            // started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = launch(next.getComponent().getClassName(), next);
        }
        settle();

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + " shows:\n" + texts);

        // The decor view has been laid out by setup, so its size is the screen size; with native
        // graphics the drawing holds real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Activity launch(String name, Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the screen's timers and its network answers come in. */
    private static void settle() throws InterruptedException {
        // Thirty rounds advance the looper 3 s in all, and the 50 ms real sleeps, 1.5 s together,
        // give background threads time to post their answers.
        for (int i = 0; i < 30; i++) {
            AppRule.advance(100);
            Thread.sleep(50);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or an ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
