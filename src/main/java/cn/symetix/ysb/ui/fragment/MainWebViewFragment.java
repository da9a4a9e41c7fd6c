/*
 * Tab that shows web content in a WebView, either from a URL passed in its arguments or, when none
 * is given, from a URL that CpuInfoManager returns asynchronously for a channel id.
 * onActivityCreated sets up the title, back button, JavaScript bridge and WebSettings through
 * initView, and each onResume calls loadData, which loads at most once while hasLoad is set.
 * MyWebViewClient keeps navigation to the current page inside the WebView, sends any other link to
 * H5Activity, shows the back arrow only when there is history, and on an error hides the page and
 * resets hasLoad so a later resume retries. onDestroy detaches and destroys the WebView before the
 * fragment goes.
 */
package cn.symetix.ysb.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.ui.H5Activity;

import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.utils.UrlUtil;
import com.baidu.mobads.CpuInfoManager;

public class MainWebViewFragment extends HomeTabBaseFragment{


    /**
     * Bundle keys written by the factory methods and read back in onCreate.
     */
    private static final String ARGUMENTS_TITLE = "arg_title";
    private static final String ARGUMENTS_URL ="arg_url";
    private static final String ARGUMENTS_ICONURL_N = "arg_icon_n";
    private static final String ARGUMENTS_ICONURL_P = "arg_icon_p";
    private static final String BAIDU_CHANNEL = "arg_channel";
    @BindView(R.id.title_back)
    View mBack;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;

    private String mTitle;
    private String mUrl;

    /**
     * Stays -1 when no channel argument was given; initView treats a negative channel with no URL
     * as invalid arguments.
     */
    private int mChannel = -1;

    public MainWebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @param channel Parameter 2.
     * @return A new instance of fragment MainWebViewFragment.
     */
    public static MainWebViewFragment newInstance(String title, int channel) {
        // Channel form: no URL is stored, so loadData asks CpuInfoManager for one using this
        // channel.
        MainWebViewFragment fragment = new MainWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_TITLE, title);
        args.putInt(BAIDU_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }


    public static MainWebViewFragment newInstance(String title, String url, String iconurl_p, String iconurl_n) {
        // URL form: the channel is left unset and stays -1 in onCreate.
        MainWebViewFragment fragment = new MainWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_TITLE, title);
        args.putString(ARGUMENTS_URL,url);
        args.putString(ARGUMENTS_ICONURL_P,iconurl_p);
        args.putString(ARGUMENTS_ICONURL_N,iconurl_n);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_webview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTitle = getArguments().getString(ARGUMENTS_TITLE);
            // Null when the channel form was used, which makes loadData fetch the URL.
            mUrl = getArguments().getString(ARGUMENTS_URL, null);
            mChannel = getArguments().getInt(BAIDU_CHANNEL, -1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }
        initView();
    }

    private boolean hasLoad = false;
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // Example: newInstance("t", 3) leaves mUrl null but channel 3, so setup goes ahead; the
        // URL form called with a null URL has channel -1, so only the error toast is shown.
        if (TextUtils.isEmpty(mUrl)  && mChannel < 0) {
            ToastUtil.toast(getActivity(), "网络参数错误!");
        } else {
            titleTv.setText(mTitle);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (h5detailWebV.canGoBack()) {
                        h5detailWebV.goBack();
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The fragment itself is exposed to page scripts as the object "android", on API
                // 17 and above only.
                h5detailWebV.addJavascriptInterface(this, "android");
            }
            loadWebSetting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    protected void loadData() {
        // hasLoad is set before the asynchronous request, so a second onResume arriving before the
        // callback does not start another; existing back history also blocks a reload.
        if ((h5detailWebV == null || !h5detailWebV.canGoBack()) && !hasLoad) {
            hasLoad = true;
            Log.d("MainWebView", "loadData url: " + mUrl);
            if (TextUtils.isEmpty(mUrl)) {
                // The callback stores the URL in mUrl so MyWebViewClient can compare later links
                // against it.
                CpuInfoManager.getCpuInfoUrl(getActivity(), "b9d9f0d8", mChannel, new CpuInfoManager.UrlListener() {
                    @Override
                    public void onUrl(String s) {
                        mUrl = s;
                        Log.d("MainWebView", "onUrl: " + mUrl);
                        webViewLoadUrl(s);
                    }
                });
            } else {
                webViewLoadUrl(mUrl);
            }
        }
    }

    private void webViewLoadUrl(String url){
        if(h5detailWebV != null) {
            h5detailWebV.setWebChromeClient(new WebChromeClient());
            // Cache and history are cleared before each load, so after a reload canGoBack is false
            // and the back arrow stays hidden until the user navigates.
            h5detailWebV.clearCache(true);
            h5detailWebV.clearHistory();
            h5detailWebV.loadUrl(url);
            h5detailWebV.setWebViewClient(new MyWebViewClient());
        }
    }

    private void loadWebSetting() {
        WebSettings settings = h5detailWebV.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String dbPath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dbPath);
        settings.setAppCacheEnabled(true);
        String appCaceDir = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCaceDir);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // App cache limit: 8 * 1024 * 1024 bytes, 8 MiB.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        // The media setting exists from API 17, the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }


    @Override
    public void onDestroy() {
        // Reset so a new view of this fragment loads again.
        hasLoad = false;
        if (h5detailWebV != null) {
            // The WebView is taken out of its parent before it is destroyed, and any Throwable
            // during teardown is swallowed so super.onDestroy still runs.
            try {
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
            } catch (Throwable e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history; only with no history left does the key go to the
        // base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && h5detailWebV.canGoBack()) {
            h5detailWebV.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyWebViewClient extends WebViewClient {

        // 在内转链接的时候不要重新开启浏览器而是使用当前应用
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mUrl is null until the CpuInfoManager callback arrives, and until then every link
            // gets default handling.
            if(mUrl == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Example: if UrlUtil.UrlPage gives the same page for the link and for mUrl, the
            // WebView keeps it; for any other link H5Activity opens it and returning true stops
            // this WebView from loading it.
            if(url.equals(mUrl) || UrlUtil.UrlPage(url).equals(UrlUtil.UrlPage(mUrl))) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                H5Activity.open(getActivity(), url);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The WebView waits on the handler until one of the buttons calls proceed or cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("当前证书存在问题，是否继续?");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A failed load hid the page; each new load shows it again.
            h5detailWebV.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("MainWebView", "onPageFinished: " + url + "; " + h5detailWebV.canGoBack());
            // Evaluated after each page finishes, so the arrow follows the history as it grows and
            // after clearHistory.
            if (h5detailWebV.canGoBack()) {
                mBack.setVisibility(View.VISIBLE);
            } else {
                mBack.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ToastUtil.toast(getActivity(), "加载失败");

            h5detailWebV.setVisibility(View.GONE);
            // The next resume loads the page again.
            hasLoad = false;
        }

    }
}
