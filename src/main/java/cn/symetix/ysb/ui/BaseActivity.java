/*
 * Base screen that each subclass supplies with a layout id and a click handler. onCreate inflates
 * the layout, creates the subscription container and binds views. It then installs the optional
 * toolbar with an up arrow and styles the status bar. onResume and onPause report to analytics and
 * take or drop an optional screen wake lock, and onDestroy clears the subscriptions. Protected
 * helpers read a value from saved state when the activity is recreated, and from the launching
 * intent otherwise.
 */
package cn.symetix.ysb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * 基类activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected CompositeSubscription mSubscriptions;
    @Nullable
    @BindView(R.id.base_toolbar)
    protected Toolbar toolbar;
    private boolean enableWakeLock;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound views would not be found;
        // toolbar is @Nullable, so layouts without base_toolbar still bind.
        setContentView(getContentView());
        if (mSubscriptions == null) mSubscriptions = new CompositeSubscription();
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only from API 23 (M). On 21 and 22 the
        // icons stay white, so the bar is turned black there instead of white.
        if (isWhiteStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
    }

    private ImmersionBar immersionBar;

    protected boolean isWhiteStatusBar() {
        return true;
    }


    public Activity getActivity() {
        return this;
    }

    /**
     * Disabling releases the lock at once; enabling only sets the flag, and the lock is taken at
     * the next onResume.
     */
    public void enableWakeLock(boolean enable) {
        if (!enable) {
            releaseWakeLock();
        }
        this.enableWakeLock = enable;
    }

    public boolean isQuickClick() {
        return false;
    }

    public abstract int getContentView();

    /**
     * @return 如果在toolbar添加了menu, 执行当前点击的menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) finishes the screen, and the event still passes on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract void onClick(View view);

    @Override
    protected void onDestroy() {
        if (mSubscriptions != null) mSubscriptions.clear();
        if (immersionBar != null)
            immersionBar.destroy();  //在BaseActivity里销毁
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        requireWakeLock();
    }

    private void requireWakeLock() {
        // The null check keeps at most one lock. onPause releases it on every pause, so the screen
        // is held bright only while the activity is in the foreground. ON_AFTER_RELEASE keeps the
        // screen lit a little longer after release.
        if (enableWakeLock && mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, getClass().getName());
            mWakeLock.acquire();
        }
    }


    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        releaseWakeLock();
    }

    protected String getIntentBundleString(Bundle savedInstanceState, String key) {
        // Saved state is used whenever present, even if the key is missing there; with no saved
        // state and no intent the result is an empty string.
        return savedInstanceState == null ? (getIntent() != null ? getIntent().getStringExtra(key) : "") : savedInstanceState.getString(key);
    }

    protected int getIntentBundleInt(Bundle savedInstanceState, String key, int defaultValue) {
        return savedInstanceState == null ? (getIntent() != null ? getIntent().getIntExtra(key, defaultValue) : defaultValue) : savedInstanceState.getInt(key, defaultValue);
    }

    protected Long getIntentBundleLong(Bundle savedInstanceState, String key, Long defaultValue) {
        return savedInstanceState == null ? (getIntent() != null ? getIntent().getLongExtra(key, defaultValue) : defaultValue) : savedInstanceState.getLong(key, defaultValue);
    }

    protected boolean getIntentBundleBoolean(Bundle savedInstanceState, String key, boolean defaultValue) {
        return savedInstanceState == null ? (getIntent() != null ? getIntent().getBooleanExtra(key, defaultValue) : defaultValue) : savedInstanceState.getBoolean(key, defaultValue);
    }

    protected <T extends Parcelable> T getIntentBundleParcelable(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ? (getIntent() != null ? (T) getIntent().getParcelableExtra(key) : null) : (T) savedInstanceState.getParcelable(key);
    }

    protected <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Bundle savedInstanceState, String key) {
        return savedInstanceState == null ? getIntent().getParcelableArrayListExtra(key) : savedInstanceState.getParcelableArrayList(key);
    }

    public static void open(Activity activity, Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }
}
