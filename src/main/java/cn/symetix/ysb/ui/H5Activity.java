/*
 * Shows a web page whose URL arrives as PARAM_H5_URL, in a WebView under a pull-to-refresh layout.
 * onCreate reads the URL, and initView checks network and URL, wires refresh and the back key,
 * exposes the activity to page script and applies WebView settings. The first onResume then
 * appends device fields as query parameters and loads the page. MyWebViewClient drives the refresh
 * spinner and copies the page title into the action bar; when loading fails it hides the WebView
 * and shows a toast. onDestroy detaches and destroys the WebView.
 */
package cn.symetix.ysb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.ysb.R;

import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * web展示界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class H5Activity extends BaseSwipeBackActivity implements View.OnClickListener {

    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private String mUrl;
    public static final String PARAM_H5_URL = "PARAM_H5_URL";

    @Override
    public int getContentView() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mUrl = getIntentBundleString(savedInstanceState, PARAM_H5_URL);
        initView();
    }

    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // A missing network or an empty URL closes the screen at once. Because finish() runs
        // within onCreate, the system goes straight to onDestroy and skips onResume, so loadData
        // is not reached.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.toast(this, "网络参数错误!");
            finish();
            return;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (h5detailWebV != null) {
                    h5detailWebV.reload();
                }
            }
        });
        // This listener fires only while the WebView has focus. It consumes back-key presses while
        // the page has history and returns false otherwise, so the activity's own back handling
        // runs.
        h5detailWebV.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {

                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                        && h5detailWebV.canGoBack()) {
                    h5detailWebV.goBack(); // goBack()表示返回WebView的上一页面

                    return true;
                }
                return false;
            }
        });

        // Page script reaches this activity under the global name android; from API 17 only
        // methods annotated @JavascriptInterface are callable that way.
        h5detailWebV.addJavascriptInterface(this, "android");
        loadWebSetting();
    }

    @Override
    protected boolean isWhiteStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume loads the page, so a return keeps where the user went in it.
        if (h5detailWebV.getUrl() == null) {
            loadData();
        }
    }

    protected void loadData() {
        String tempUrl = "";
        try {
            Map<String, String> params = new HashMap<>();
            // The one-argument URLEncoder.encode uses the platform default charset; if anything in
            // this block throws, tempUrl stays empty and the bare mUrl is loaded below.
            params.put("device_id", URLEncoder.encode(SystemDevice.get().DEVICE_ID));
            params.put("brand", URLEncoder.encode(SystemDevice.get().BRAND));
            params.put("sdk_version", URLEncoder.encode(SystemDevice.get().SDK_VERSION));
            params.put("system_version", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("product", URLEncoder.encode(SystemDevice.get().PRODUCT));
            params.put("model", URLEncoder.encode(SystemDevice.get().MODEL));
            params.put("hardware", URLEncoder.encode(SystemDevice.get().HARDWARE));
            params.put("system_id", URLEncoder.encode(SystemDevice.get().ID));
            params.put("manufacturer", URLEncoder.encode(SystemDevice.get().MANUFACTURER));
            params.put("version_code", URLEncoder.encode(SystemDevice.get().VERSION_CODE));
            params.put("ver", URLEncoder.encode(SystemDevice.get().VERSION_NAME));
            params.put("market", URLEncoder.encode(SystemDevice.get().CHANNEL));
            params.put("os", "android");
            tempUrl = StringUtil.urlAddParams(mUrl, params);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(tempUrl)) {
            tempUrl = mUrl;
        }
        // Cache and history are cleared before the load, so the content is fetched fresh and the
        // back key only walks pages visited after this load.
        h5detailWebV.setWebChromeClient(new WebChromeClient());
        h5detailWebV.clearCache(true);
        h5detailWebV.clearHistory();
        h5detailWebV.loadUrl(tempUrl);
        h5detailWebV.setWebViewClient(new MyWebViewClient());
    }

    private void loadWebSetting() {
        WebSettings webSettings = h5detailWebV.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setAppCacheEnabled(true);
        String appCaceDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCaceDir);
        // LOAD_NO_CACHE fetches each load from the network; the app cache, where used, is capped
        // at 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        // The check admits API 17 (JELLY_BEAN_MR1) and up, where
        // setMediaPlaybackRequiresUserGesture exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 允许无需用户操作即自动播放媒体
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        if (h5detailWebV != null) {
            try {
                // WebView.destroy expects the view to be out of the view system first, so it is
                // removed from its parent, and loading and script are stopped before destroy.
                ViewParent parent = h5detailWebV.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(h5detailWebV);
                }
                h5detailWebV.stopLoading();
                h5detailWebV.getSettings().setJavaScriptEnabled(false);
                h5detailWebV.clearHistory();
                h5detailWebV.clearView();
                h5detailWebV.removeAllViews();
                h5detailWebV.destroy();
            } catch (Throwable ex) {

            }
        }
        // Any Throwable from the teardown above is swallowed, so super.onDestroy still runs.
        super.onDestroy();
    }


    /**
     * Opens FeedbackActivity, not this class.
     */
    public static void openFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * The URL travels as PARAM_H5_URL, the key onCreate reads back.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_H5_URL, url);
        context.startActivity(intent);
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * The default result is false, which keeps link navigation inside this WebView instead of
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 证书存在问题时结束加载
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A failed load hid the page; each new load shows it again.
            h5detailWebV.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            String title = view.getTitle();
            // WebView解析到的title不为空时替换标题
            if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // From API 23 the platform routes only main-frame errors to this older callback, so a
            // failing subresource does not hide the page.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtil.toast(H5Activity.this, "加载失败");
            h5detailWebV.setVisibility(View.GONE);
        }
    }
}
