/*
 * Drives the account screens as Robolectric activities against the test backend, logging in either
 * through the login screen or directly with AppRule.login, and reads the outcome from the saved
 * session, the views, the latest dialog or toast, and the intents each screen started. The web
 * screen tests play the WebView's part, calling its client and listeners by hand or through
 * reflection, because Robolectric's WebView does not raise those callbacks.
 */
package cn.symetix.ysb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cn.symetix.ysb.AppRule;
import cn.symetix.ysb.R;
import cn.symetix.ysb.utils.CommonUtil;

/**
 * Login, settings, user info, about, the user page, the web screen and feedback against the
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * A true goMain leaves the extra out, so the screen's own default applies; false asks it to
     * return to its caller after login.
     */
    private static LoginActivity login(boolean goMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (!goMain) {
            intent.putExtra("PARAM_LOGIN_GO_MAIN", false);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void weChatLoginSavesTheServersSessionAndGoesOn() throws Exception {
        // Before installWeChat the package manager has no WeChat app, so the button only toasts
        // and no session is saved.
        LoginActivity notInstalled = login(true);
        AppRule.click(notInstalled.findViewById(R.id.wx_login_btn));
        assertEquals("请安装微信，再进行登录！", AppRule.toast());
        assertNull(SessionUtil.getSession(context));

        AppRule.installWeChat();
        LoginActivity screen = login(true);
        AppRule.click(screen.findViewById(R.id.wx_login_btn));
        // Taken right after the click, so it is the loading dialog the login shows while it talks
        // to the backend.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRule.waitFor(screen::isFinishing);
        assertFalse(loading.isShowing());
        assertEquals("登录成功", AppRule.toast());
        KUser user = SessionUtil.getSession(context);
        // The session holds what the backend answered, including its sig- signature and the getNew
        // value 1.
        assertTrue(user.getSig().startsWith("sig-"));
        assertEquals(1, user.getNew());
        assertEquals(MainActivity.class.getName(), AppRule.nextName(screen));

        // Clearing the memory cache makes the next screen read the session from storage; a
        // logged-in user skips login and is sent to the main screen.
        SessionUtil.memoryCahce = null;
        LoginActivity again = login(true);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), AppRule.nextName(again));
    }

    @Test
    public void loginBackToTheCallerAFailedLoginAnonymousEntryAndThePrivacyPage() throws Exception {
        AppRule.installWeChat();
        LoginActivity fromCaller = login(false);
        AppRule.click(fromCaller.findViewById(R.id.wx_login_btn));
        AppRule.waitFor(fromCaller::isFinishing);
        // With PARAM_LOGIN_GO_MAIN false a successful login just finishes, starting nothing.
        assertNull(AppRule.nextName(fromCaller));
        // Logging out here keeps the session out of the rest of the test.
        SessionUtil.logout(context);

        // With the backend down the login request fails: the dialog closes, the screen stays and
        // nothing is saved.
        app.backend.stop();
        LoginActivity failing = login(true);
        AppRule.click(failing.findViewById(R.id.wx_login_btn));
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRule.waitFor(() -> !loading.isShowing());
        assertFalse(failing.isFinishing());
        assertNull(SessionUtil.getSession(context));

        AppRule.click(failing.findViewById(R.id.private_tv));
        assertEquals(H5Activity.class.getName(), AppRule.nextName(failing));
        // Takes the privacy page's intent off the queue so nextName below sees what the anonymous
        // button started.
        shadowOf(failing).getNextStartedActivity();
        AppRule.click(failing.findViewById(R.id.anonymous_login_btn));
        assertEquals(MainActivity.class.getName(), AppRule.nextName(failing));
        // Anonymous entry goes to the main screen without a session.
        assertTrue(failing.isFinishing());
        assertNull(SessionUtil.getSession(context));
    }

    @Test
    public void settingsShowTheSessionOpenItsScreensAndLogOut() {
        // Without a session the name field asks the user to log in, logout is gone and tapping the
        // name opens login.
        SettingsActivity guest = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("点击登录", ((TextView) guest.findViewById(R.id.user_nickname_tv)).getText().toString());
        assertEquals(View.GONE, guest.findViewById(R.id.logout_btn).getVisibility());
        AppRule.click(guest.findViewById(R.id.user_nickname_tv));
        assertEquals(LoginActivity.class.getName(), AppRule.nextName(guest));

        // AppRule.login saves a backend session directly, skipping the login screen.
        AppRule.login("code-settings");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(SessionUtil.getSession(context).getNickname(), ((TextView) settings.findViewById(R.id.user_nickname_tv)).getText().toString());
        AppRule.click(settings.findViewById(R.id.user_nickname_tv));
        // getNextStartedActivity removes each intent, so every later check reads the one its own
        // tap started.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        AppRule.click(settings.findViewById(R.id.feedback_tv));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        AppRule.click(settings.findViewById(R.id.about_tv));
        AboutActivity about = AppRule.next(settings);
        assertEquals("当前版本 : v1.4", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        AppRule.click(settings.findViewById(R.id.logout_btn));
        assertNull(SessionUtil.getSession(context));
        Intent loginAgain = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginAgain.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means back cannot return to the logged-out settings.
        assertTrue((loginAgain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Clicks the list item equal to the given text in the latest AlertDialog and runs one frame; a
     * missing item fails the test.
     */
    private static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                AppRule.advance(16);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    @Test
    public void ownProfileEditsNicknameSexAndSignatureOnTheServerAndShowsThePicture() {
        AppRule.login("code-profile");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView nickname = info.findViewById(R.id.user_nickname_tv);
        // Index 2 of getCompoundDrawables is the right-hand drawable; its presence marks the
        // nickname as editable, and another user's profile below has none.
        assertNotEquals(null, nickname.getCompoundDrawables()[2]);

        AppRule.click(info.findViewById(R.id.setting_nickname_ll));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et)).setText("新名字");
        // The test waits for the dialog to close, then expects both the session and the view to
        // hold the name the backend accepted.
        AppRule.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRule.waitFor(() -> !dialog.isShowing());
        assertEquals("新名字", SessionUtil.getSession(context).getNickname());
        assertEquals("新名字", nickname.getText().toString());

        AppRule.click(info.findViewById(R.id.setting_sex_ll));
        choose("女");
        // The chosen item is saved as gender "2" and shown back in the sex field.
        AppRule.waitFor(() -> "2".equals(SessionUtil.getSession(context).getGender()));
        assertEquals("女", ((TextView) info.findViewById(R.id.user_sex_tv)).getText().toString());

        AppRule.click(info.findViewById(R.id.setting_sign_ll));
        AlertDialog sign = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) sign.findViewById(R.id.dialog_et)).setText("每天走一万步");
        AppRule.click(sign.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRule.waitFor(() -> "每天走一万步".equals(SessionUtil.getSession(context).getSignature()));
        assertEquals("每天走一万步", ((TextView) info.findViewById(R.id.user_sign_tv)).getText().toString());

        // Viewing the full picture opens a dialog holding the dialog_user_iv image view.
        AppRule.click(info.findViewById(R.id.setting_icon_ll));
        choose("查看原图");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_iv) != null);
    }

    @Test
    public void avatarFromTheAlbumIsCroppedShownAndUploaded() throws Exception {
        AppRule.login("code-avatar");
        String oldFace = SessionUtil.getSession(context).getFace();
        // With the storage permission granted, choosing the album goes straight to the picker
        // intent checked below.
        shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        AppRule.click(info.findViewById(R.id.setting_icon_ll));
        choose("相册");

        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the picker with a content URI makes the screen start the system crop intent
        // next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs here, so the test writes a 60 by 60 JPEG where the screen looks for the
        // crop result, then reports success with no data.
        File cropped = new File(CommonUtil.getKshareRootPath(), "crop_tmp.jpg");
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        // The picture is already shown when the result returns; the session's face changes only
        // once the upload answer comes, under /files/avatar/.
        assertTrue(((ImageView) info.findViewById(R.id.user_icon_iv)).getDrawable() instanceof BitmapDrawable);
        AppRule.waitFor(() -> !oldFace.equals(SessionUtil.getSession(context).getFace()));
        assertTrue(SessionUtil.getSession(context).getFace().contains("/files/avatar/"));
    }

    @Test
    public void anotherUsersProfileIsReadOnly() {
        AppRule.login("code-reader");
        KUser other = new KUser();
        other.setUid("9999");
        other.setNickname("别人");
        other.setGender("2");
        // A user with a different uid passed in PARAM_CURRENT_USER opens the profile read-only.
        Intent intent = new Intent(context, UserInfoActivity.class).putExtra("PARAM_CURRENT_USER", other);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView nickname = info.findViewById(R.id.user_nickname_tv);
        assertEquals("别人", nickname.getText().toString());
        assertNull(nickname.getCompoundDrawables()[2]);
        // Comparing the latest dialog before and after the tap shows that no editing dialog
        // opened, and works even when none has been shown yet.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRule.click(info.findViewById(R.id.setting_nickname_ll));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void userPageGoesBackToTheMainScreenWhenItIsTheTaskRoot() {
        Intent intent = new Intent(context, UserActivity.class).putExtra("PARAM_UID", "9005");
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // Built alone, the user page is its task's root, so back finishes it and starts the main
        // screen; onKeyDown returns true to consume the key.
        assertTrue(user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(user.isFinishing());
        assertEquals(MainActivity.class.getName(), AppRule.nextName(user));
    }

    @Test
    public void webScreenLoadsWithDeviceParametersRefreshesGoesBackAndClosesWithoutAUrlOrNetwork() throws Exception {
        Intent intent = new Intent(context, H5Activity.class).putExtra(H5Activity.PARAM_H5_URL, "http://api.vendor.example/files/life.html");
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        H5Activity web = controller.get();
        WebView view = web.findViewById(R.id.activity_h5_webview);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The screen appends a query to the given URL, which carries at least os=android and
        // ver=1.4.
        assertTrue(loaded.startsWith("http://api.vendor.example/files/life.html?"));
        assertTrue(loaded.contains("os=android") && loaded.contains("ver=1.4"));

        // After a page finishes, the action bar title follows the WebView's title.
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        assertEquals(view.getTitle(), web.getSupportActionBar().getTitle().toString());
        // A load error hides the WebView; the next page start shows it again.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", loaded);
        assertEquals(View.GONE, view.getVisibility());
        // The refresh listener is read from the SwipeRefreshLayout's private field since no swipe
        // gesture is simulated; refreshing reloads the page once.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(web.findViewById(R.id.refresh_layout))).onRefresh();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // Robolectric's WebView starts no page: the test tells the client, as the view would.
        shadowOf(view).getWebViewClient().onPageStarted(view, loaded, null);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Two history entries give the WebView somewhere to go back to, so the key listener goes
        // back once and returns true.
        shadowOf(view).pushEntryToHistory("http://api.vendor.example/files/life.html");
        shadowOf(view).pushEntryToHistory("http://api.vendor.example/files/home.html");
        // Robolectric's WebView hands no key to its listener: the test does, as the view would.
        Field listenerInfo = View.class.getDeclaredField("mListenerInfo");
        listenerInfo.setAccessible(true);
        Object listeners = listenerInfo.get(view);
        Field keyListener = listeners.getClass().getDeclaredField("mOnKeyListener");
        keyListener.setAccessible(true);
        assertTrue(((View.OnKeyListener) keyListener.get(listeners)).onKey(view, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // A page the user went on to stays when the screen comes back.
        view.loadUrl("http://api.vendor.example/files/home.html");
        // A pause and resume must not reload the start URL over the page the user reached.
        controller.pause().resume();
        assertEquals("http://api.vendor.example/files/home.html", shadowOf(view).getLastLoadedUrl());

        // Without the URL extra the screen finishes at once with a toast.
        assertTrue(Robolectric.buildActivity(H5Activity.class).setup().get().isFinishing());
        assertEquals("网络参数错误!", AppRule.toast());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen finishes even though a URL is given.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(Robolectric.buildActivity(H5Activity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void feedbackOpensTheServersFeedbackPageFromTheWebScreenToo() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // openFeedback starts FeedbackActivity from any activity; AppRule.next builds it from that
        // intent.
        H5Activity.openFeedback(settings);
        FeedbackActivity feedback = AppRule.next(settings);
        String loaded = shadowOf((WebView) feedback.findViewById(R.id.activity_h5_webview)).getLastLoadedUrl();
        // The feedback page is the backend's user_feedback URL with a query appended.
        assertTrue(loaded.startsWith(com.gallavia.base.net.UrlManager.get().getUrlByKey("user_feedback") + "?"));
    }
}
