package cn.symetix.ysb.ui;

import android.os.Bundle;

import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;

/**
 * 意见反馈: the server's feedback page in the web screen. The "my" tab and
 * H5Activity.openFeedback both open it.
 */
public class FeedbackActivity extends H5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(PARAM_H5_URL, UrlManager.get().getUrlByKey(UrlKey.USER_FEEDBACK));
        super.onCreate(savedInstanceState);
    }
}
