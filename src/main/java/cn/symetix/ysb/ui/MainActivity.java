/*
 * Runs the main screen: a bottom bar of four tabs swaps tab fragments in the main frame, and each
 * fragment is stored in the fragment manager under a tag. onCreate reads the nav settings through
 * checkNavStatus, which may relabel tabs, load their icons over the network or hide tabs, and then
 * shows the home web tab. Tab clicks, the back key, a return from login and logout all go through
 * changeFragment together with changeNavUI, and currentTag records which fragment is visible.
 * downloadAndInstall fetches an APK, checks its MD5 and opens the system installer.
 */
package cn.symetix.ysb.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.ysb.R;
import cn.symetix.ysb.sdk.SDKManager;
import cn.symetix.ysb.ui.fragment.HomeTabBaseFragment;
import cn.symetix.ysb.ui.fragment.MainCagegoryFragment;
import cn.symetix.ysb.ui.fragment.MainHomeFragment;
import cn.symetix.ysb.ui.fragment.MainMyFragment;
import cn.symetix.ysb.ui.fragment.MainWebViewFragment;
import cn.symetix.ysb.ui.fragment.TabBaseFragment;

import com.gallavia.base.bean.KNavStatus;
import com.gallavia.base.manager.PropertyManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.MD5Util;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements MainMyFragment.OnFragmentInteractionListener {
    /**
     * TAG_HOME and TAG_LIFE_TIPS tag the two web-view tabs; the other tabs use their fragment
     * class names as tags.
     */
    private static final String TAG_HOME = "webview_home";
    private static final String TAG_LIFE_TIPS = "webview_life_tips";

    /**
     * Tag of the fragment now shown. It is empty until the first changeFragment, so the first
     * lookup of a current fragment finds nothing and the first tab is added without hiding
     * anything.
     */
    private String currentTag = "";

    /**
     * Each tab pairs a RelativeLayout, which receives the click, with a RadioButton that shows the
     * checked state; changeNavUI sets these checks by hand.
     */
    @BindView(R.id.nav_home_rb)
    RadioButton navHomeRB;
    @BindView(R.id.nav_home_rl)
    RelativeLayout navHomeRL;
    @BindView(R.id.nav_life_tips_rb)
    RadioButton navLifeTipsRB;
    @BindView(R.id.nav_life_tips_rl)
    RelativeLayout navLifeTipsRL;
    @BindView(R.id.nav_health_rb)
    RadioButton navHealthRB;
    @BindView(R.id.nav_health_rl)
    RelativeLayout navHealthRL;
    @BindView(R.id.nav_my_rb)
    RadioButton navMyRB;
    @BindView(R.id.nav_my_rl)
    RelativeLayout navMyRL;

    private FragmentManager fragmentManager;

    /**
     * Time of the last back press on the home tab that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long preClickTime;
    private static final long DOUBLE_CLICK_EXIT_BREAK = 2000;       //双击退出的间隔时间 单位毫秒


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentManager must be set before any changeFragment call, because every switch uses
        // it.
        fragmentManager = getSupportFragmentManager();
        // Passing 0 for both animations turns off this activity's window transition.
        overridePendingTransition(0, 0);

        checkUpdate();

        // Asks for storage and phone-state permissions. A denial only shows a toast and errors are
        // ignored, so startup goes on either way.
        TedRxPermission.with(this)
                .setDeniedMessage("您拒绝了SD卡或电话权限，部分功能无法使用，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (!tedPermissionResult.isGranted()) {
                            ToastUtil.toast(MainActivity.this, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Home starts checked and the health tab starts hidden; checkNavStatus may then show it.
        changeNavUI(R.id.nav_home_rl);
        navHealthRL.setVisibility(View.GONE);

        // checkNavStatus must run before changeFragment(TAG_HOME), because the home fragment is
        // built from homeNavStatus.
        checkNavStatus();
        changeFragment(TAG_HOME);
    }

    /**
     * Nav settings for the home tab (index 0) and the life-tips tab (index 1). checkNavStatus
     * fills them and changeFragment later reads them to pick each web tab's title and URL; null
     * means the fallback values are used.
     */
    private KNavStatus homeNavStatus = null;
    private KNavStatus lifeTipsStatus = null;

    /**
     * Applies the stored nav settings. A navShow of 0 hides the health tab and any other value
     * shows it. For each status, a non-empty name replaces the label, and a checked and an
     * unchecked icon that are both non-empty replace the icon. A display of 0 hides the life-tips
     * tab. Anything missing leaves the layout defaults in place.
     */
    private void checkNavStatus() {
        if(PropertyManager.get().getNavShow() == 0){
            navHealthRL.setVisibility(View.GONE);
        } else {
            navHealthRL.setVisibility(View.VISIBLE);
        }
        homeNavStatus = PropertyManager.get().getNavStatus(0);
        lifeTipsStatus = PropertyManager.get().getNavStatus(1);
        if (homeNavStatus != null) {
            if (!TextUtils.isEmpty(homeNavStatus.getName())) {
                navHomeRB.setText(homeNavStatus.getName());
            }
            if (!TextUtils.isEmpty(homeNavStatus.getIcon_p()) && !TextUtils.isEmpty(homeNavStatus.getIcon_n())) {
                addSeletorFromNet(this, homeNavStatus.getIcon_n(), homeNavStatus.getIcon_p(), navHomeRB);
            }
        }
        if (lifeTipsStatus != null) {
            if (!TextUtils.isEmpty(lifeTipsStatus.getName())) {
                navLifeTipsRB.setText(lifeTipsStatus.getName());
            }
            if (!TextUtils.isEmpty(lifeTipsStatus.getIcon_p()) && !TextUtils.isEmpty(lifeTipsStatus.getIcon_n())) {
                addSeletorFromNet(this, lifeTipsStatus.getIcon_n(), lifeTipsStatus.getIcon_p(), navLifeTipsRB);
            }
            if(lifeTipsStatus.getDisplay() == 0){
                navLifeTipsRL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Clicks rejected by isQuickClick are dropped. The "my" tab needs a login: when none exists it
     * only sets gotoLogin and returns without switching, and onResume finishes the switch once a
     * session exists.
     */
    @Override
    @OnClick({R.id.nav_my_rl, R.id.nav_life_tips_rl, R.id.nav_home_rl, R.id.nav_health_rl})
    public void onClick(View view) {
        if (!isQuickClick()) {
            switch (view.getId()) {
                case R.id.nav_home_rl:
                    changeNavUI(view.getId());
                    changeFragment(TAG_HOME);
                    break;
                case R.id.nav_my_rl:
                    if (!SessionUtil.isLogin(MainActivity.this)) {
                        gotoLogin = true;
                        return;
                    }
                    changeFragment(MainMyFragment.class.getName());
                    changeNavUI(view.getId());
                    break;
                case R.id.nav_life_tips_rl:
                    changeFragment(TAG_LIFE_TIPS);
                    changeNavUI(view.getId());
                    break;
                case R.id.nav_health_rl:
                    changeFragment(MainHomeFragment.class.getName());
                    changeNavUI(view.getId());
                    break;
            }
        }
    }

    // Loads the checked and unchecked icons from the network and sets them as the button's top drawable
    public static void addSeletorFromNet(Context context, final String normalUrl, String pressUrl, final RadioButton button) {
        // The two loads are chained: the checked icon loads first and the unchecked icon is
        // requested only in its callback. The button gets the drawable only after both arrive, so
        // if either load never completes, the old icon stays.
        final StateListDrawable drawable = new StateListDrawable();
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(pressUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable draw = new BitmapDrawable(resource);
                // Marking the bitmap as high-density decides how it is scaled when drawn.
                draw.setTargetDensity(DisplayMetrics.DENSITY_HIGH);
                drawable.addState(new int[]{android.R.attr.state_checked}, draw);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(normalUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDrawable draw = new BitmapDrawable(resource);
                        draw.setTargetDensity(DisplayMetrics.DENSITY_HIGH);
                        // A negative attribute id matches the state in which checked is false.
                        drawable.addState(new int[]{-android.R.attr.state_checked}, draw);
                        // The bounds are the minimum size times the screen density; for example, a
                        // 40 by 40 minimum at density 3.0 gives 120 by 120. setCompoundDrawables
                        // draws with the bounds it is given, so they must be set first.
                        drawable.setBounds(0, 0, (int) (draw.getMinimumWidth() * DisplayUtil.getDensity(context)), (int) (draw.getMinimumHeight() * DisplayUtil.getDensity(context)));
                        button.setCompoundDrawables(null, drawable, null, null);
                    }
                });
            }
        });

    }

    /**
     * Checks the button that matches the container id and unchecks the other three; any other id
     * changes nothing.
     */
    private void changeNavUI(int navID) {
        switch (navID) {
            case R.id.nav_home_rl:
                navHomeRB.setChecked(true);
                navMyRB.setChecked(false);
                navLifeTipsRB.setChecked(false);
                navHealthRB.setChecked(false);
                break;
            case R.id.nav_life_tips_rl:
                navHomeRB.setChecked(false);
                navMyRB.setChecked(false);
                navLifeTipsRB.setChecked(true);
                navHealthRB.setChecked(false);
                break;
            case R.id.nav_health_rl:
                navHomeRB.setChecked(false);
                navMyRB.setChecked(false);
                navLifeTipsRB.setChecked(false);
                navHealthRB.setChecked(true);
                break;
            case R.id.nav_my_rl:
                navHomeRB.setChecked(false);
                navMyRB.setChecked(true);
                navLifeTipsRB.setChecked(false);
                navHealthRB.setChecked(false);
                break;
        }
    }

    /**
     * Shows the fragment for tag and hides the current one, creating and adding the fragment on
     * first use. Asking again for the tag already shown does not switch; it calls onRefresh when
     * the fragment is a TabBaseFragment. Returns the fragment shown.
     */
    private Fragment changeFragment(String tag) {
        Fragment fragment;

        if (currentTag.equals(tag)) {
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof TabBaseFragment) {
                ((TabBaseFragment)fragment).onRefresh();
            }
            return fragment;
        }

        fragment = fragmentManager.findFragmentByTag(tag);
        // Both lookups run while currentTag still names the outgoing fragment.
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentTag);

        // A new fragment is chosen by tag. A web tab takes its title, URL and icons from its nav
        // status when both name and URL are non-empty, and otherwise a hard-coded title and URL
        // with empty icons.
        if (fragment == null) {
            if (tag.equals(MainHomeFragment.class.getName())) {
                fragment = MainHomeFragment.newInstance();
            } else if (tag.equals(MainCagegoryFragment.class.getName())) {
                fragment = MainCagegoryFragment.newInstance();
            } else if (tag.equals(MainMyFragment.class.getName())) {
                fragment = MainMyFragment.newInstance();
            } else if (tag.equals(TAG_LIFE_TIPS)) {
                if (lifeTipsStatus != null && !TextUtils.isEmpty(lifeTipsStatus.getName()) && !TextUtils.isEmpty(lifeTipsStatus.getUrl())) {
                    fragment = MainWebViewFragment.newInstance(lifeTipsStatus.getName(), lifeTipsStatus.getUrl(), lifeTipsStatus.getIcon_p(), lifeTipsStatus.getIcon_n());
                } else {
                    fragment = MainWebViewFragment.newInstance("旅行", "https://cpu.baidu.com/1039/b94520d8?scid=39428", "", "");
                }
            } else if (tag.equals(TAG_HOME)) {
                if (homeNavStatus != null && !TextUtils.isEmpty(homeNavStatus.getName()) && !TextUtils.isEmpty(homeNavStatus.getUrl())) {
                    fragment = MainWebViewFragment.newInstance(homeNavStatus.getName(), homeNavStatus.getUrl(), homeNavStatus.getIcon_p(), homeNavStatus.getIcon_n());
                } else {
                    fragment = MainWebViewFragment.newInstance("搞笑", "https://cpu.baidu.com/1062/b9d9f045?scid=40381", "", "");
                }
            }

            // The visibility hint is flipped along with show and hide, so fragments that read it
            // know which tab is on screen. The outgoing fragment is cleared before the
            // transaction.
            if (currentFragment == null) {
                fragmentManager.beginTransaction().add(R.id.main_frame, fragment, tag).commit();
                fragment.setUserVisibleHint(true);
            } else {
                currentFragment.setUserVisibleHint(false);
                fragmentManager.beginTransaction().add(R.id.main_frame, fragment, tag).hide(currentFragment).commit();
                fragment.setUserVisibleHint(true);
            }
        } else if (currentFragment == null) {
            fragmentManager.beginTransaction().show(fragment).commit();
            fragment.setUserVisibleHint(true);
        } else {
            currentFragment.setUserVisibleHint(false);
            fragmentManager.beginTransaction().show(fragment).hide(currentFragment).commit();
            fragment.setUserVisibleHint(true);
        }

        // currentTag changes only after a real switch, so tapping the same tab again keeps landing
        // in the refresh branch above.
        currentTag = tag;
        return fragment;
    }

    private void checkUpdate() {
    }

    /**
     * Downloads the APK at url while a non-cancelable progress dialog is shown, then compares the
     * file's MD5 with md5, ignoring case. On a match it opens the installer; on a mismatch it
     * shows a verification toast. Every other failure shows a download-failed toast, and each path
     * dismisses the dialog.
     */
    private void downloadAndInstall(String url, final String md5) {

        final ProgressDialog downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setTitle("正在更新...");
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setIndeterminate(false);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.show();

        // 创建文件回调
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Multiplying before dividing keeps the integer percent exact; for example, 512000
                // of 2048000 bytes gives 25. An unknown or zero length shows 0.
                final int progress = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                downloadProgressDialog.setProgress(progress);
            }
        };

        // A fixed file name in the temp cache directory. Deleting an older copy first means a
        // failed save leaves no stale file behind.
        final File localFile = new File(FileUtil.getTmpCacheDir(this), "install.apk");
        if (localFile.exists()) {
            localFile.delete();
        }

        // The request and its callbacks both run on the io scheduler, which is why onError posts
        // its UI work with runOnUiThread.
        Subscription subscription = NetClient.getDownloadApi(downloadProgressListener)
                .downloadContent(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast(MainActivity.this, "下载失败");
                                downloadProgressDialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onNext(Response<ResponseBody> resp) {

                        // Success path: save the whole body, hash the saved file, compare, and
                        // return on either a match or a mismatch. A non-2xx response, a save that
                        // returns false or an IOException falls through to the download-failed
                        // toast below.
                        if (resp.isSuccessful()) {
                            try {
                                boolean isSaved = FileUtil.saveByteToFile(resp.body().bytes(), localFile.getAbsolutePath());
                                if (isSaved) {
                                    // 文件校验
                                    String localMD5 = MD5Util.fileMD5(localFile.getAbsolutePath());
                                    // An empty local hash counts as a mismatch.
                                    if (!TextUtils.isEmpty(localMD5) && md5.equalsIgnoreCase(localMD5)) {


                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The installer is opened through a file URI with the
                                        // archive MIME type, and NEW_TASK is set on the intent.
                                        Uri uri = Uri.parse("file://" + localFile.getAbsolutePath());
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                        downloadProgressDialog.dismiss();

                                        return;
                                    } else {
                                        ToastUtil.toast(MainActivity.this, "文件验证失败");
                                        downloadProgressDialog.dismiss();
                                        return;
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        ToastUtil.toast(MainActivity.this, "下载失败");
                        downloadProgressDialog.dismiss();
                    }
                });

        // The subscription joins the activity's other subscriptions in mSubscriptions.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts "ijk_videoview_pause" on every resume so receivers of that action can react.
        sendBroadcast(new Intent("ijk_videoview_pause"));

        // Finishes a "my" tab switch that was held back until login. gotoLogin stays set until a
        // session is found, so each resume checks again.
        if (gotoLogin) {
            if (SessionUtil.isLogin(MainActivity.this, false)) {
                gotoLogin = false;
                changeFragment(MainMyFragment.class.getName());
                changeNavUI(R.id.nav_my_rl);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment gets the back key first if it is a HomeTabBaseFragment, and it ends
        // handling by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = fragmentManager.findFragmentByTag(currentTag);
            if (fragment != null && fragment instanceof HomeTabBaseFragment) {
                HomeTabBaseFragment baseHomeFragment = (HomeTabBaseFragment) fragment;
                if (baseHomeFragment.onKeyDown(keyCode, event)) {
                    return true;
                }
            }

            // On the home tab, two presses within DOUBLE_CLICK_EXIT_BREAK finish the activity. For
            // example, a press at 10000 ms with preClickTime 0 has a gap of 10000, over 2000, so
            // it shows the hint and stores 10000; a press at 11500 has a gap of 1500 and finishes.
            if (currentTag.endsWith(TAG_HOME)) {
                long clickTime = System.currentTimeMillis();
                if ((clickTime - preClickTime) > DOUBLE_CLICK_EXIT_BREAK) {
                    preClickTime = clickTime;
                    ToastUtil.toast(MainActivity.this, "再按一次回到桌面");
                    return true;
                }

                finish();
                return super.onKeyDown(keyCode, event);
            }

            // Back on any other tab returns to home instead of leaving.
            changeFragment(TAG_HOME);
            changeNavUI(R.id.nav_home_rl);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The SDKManager exit hook runs before the superclass teardown.
        SDKManager.get().onExit(this);
        super.onDestroy();
    }

    @Override
    public void onLogout() {
        changeFragment(TAG_HOME);
        changeNavUI(R.id.nav_home_rl);
    }

    /**
     * Set when the "my" tab is tapped without a login and cleared in onResume once a session
     * exists.
     */
    boolean gotoLogin = false;

}
