/*
 * Entry screen that drops the title bar and goes fullscreen, starts loading the URL config and
 * properties, then picks a destination. A ysb deep link with the /pastor path and an id opens the
 * video page at once and closes this screen. Otherwise the main screen opens after a short delay.
 * Key presses are swallowed so the screen cannot be left before that jump.
 */
package cn.symetix.ysb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.symetix.ysb.R;

import com.gallavia.base.manager.PropertyManager;
import com.gallavia.base.net.UrlManager;

public class IndexActivity extends BaseActivity {

    /**
     * 分享scheme，其他模块如果进行分享时，需要生成该scheme跳到app
     */
    private static final String SCHEME = "ysb";

    /**
     * webview的key
     */
    private static final String WEB_HOST = "webview";

    /**
     * 视频详情页面
     */
    private static final String PATH_PLAYER = "/pastor";

    @Override
    public int getContentView() {
        return R.layout.activity_index;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before any content is added, so both window calls come
        // ahead of super.onCreate.
        super.onCreate(savedInstanceState);

        // The URL config and property loads start right away on both paths. When parseScheme has
        // already opened the video page and finished this activity, the delayed jump is skipped.
        UrlManager.get().loadUrlConfig();
        PropertyManager.get().loadProperty();
        boolean isBreakJump = parseScheme();
        if (!isBreakJump) {
            // The main screen opens 500 ms later on this thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpNextActivity();
                }
            }, 500);
        }
    }

    /**
     * Finishing removes this screen from the back stack, so pressing back on the main screen does
     * not return here.
     */
    public void jumpNextActivity() {
        MainActivity.open(this, MainActivity.class);
        finish();
    }

    /**
     * 解析SCheme.
     *
     * @return true, 解析成功进行后续跳转；false, 解析失败，跳转主页
     */
    private boolean parseScheme() {
        boolean bret = false;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())
                    && SCHEME.equals(uri.getScheme())) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // Only PATH_PLAYER is matched. Any other path leaves bret false, so onCreate
                    // schedules the delayed main-screen jump.
                    switch (path) {
                        case PATH_PLAYER:
                            String tid = uri.getQueryParameter("id");
                            if (!TextUtils.isEmpty(tid)) {
                                VideoShowActivity.open(this, tid);
                                finish();
                                bret = true;
                            }
                            break;
                    }
                }
            }
        }

        return bret;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returning true consumes every key, not only back, while this screen is showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回按钮不可点击
        return true;
    }
}
