/*
 * Wraps a social sharing SDK behind one shared instance. init builds the SDK options and passes
 * them to SocialSdk.init, while loginTo and the share methods delegate to the SDK's LoginManager
 * and ShareManager. shareTopic builds an encoded play link from a topic and hands it to shareWeb.
 * shareWeb translates the caller's platform code to the SDK's target code and turns the SDK's
 * numeric result states into ShareListener calls. shareTopic then reduces success, cancel and
 * failure to one OnShareFinishListener.onFinish call.
 */
package com.gallavia.base.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.gallavia.base.R;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.box.social_lib.adapter.GsonJsonAdapter;
import com.box.social_lib.adapter.OkHttpRequestAdapter;
import com.box.social_lib.core.SocialOptions;
import com.box.social_lib.core.SocialSdk;
import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.listener.OnShareStateListener;
import com.box.social_lib.core.listener.ShareInterceptor;
import com.box.social_lib.core.manager.LoginManager;
import com.box.social_lib.core.manager.ShareManager;
import com.box.social_lib.core.model.ShareObj;
import com.box.social_lib.core.model.ShareResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类是分享接口的管理类，方便对接分享
 */
public class KShareManager {
    /**
     * The WeChat app id and secret are given to the SDK in init, and the id is also used by
     * isWeiXinInstalled to create the WeChat API object.
     */
    public static final String WX_ID = "YOUR_WX_APP_ID";
    public static final String WX_KEY = "YOUR_WX_APP_SECRET";

    public static final String QQ_ID = "YOUR_QQ_APP_ID";

    public static final String WEIBO_ID = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "";

    /**
     * Result callback used by shareWeb: SDK states 2, 4 and 3 each call one of these methods, and
     * any other state calls none.
     */
    public interface ShareListener {
        void shareSuccess();

        void shareFailure(Exception e);

        void shareCancel();
    }

    /**
     * Single completion callback for shareTopic, fired alike for success, cancel and failure.
     */
    public interface OnShareFinishListener {
        void onFinish();
    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first get() call, and class
     * initialisation guarantees it is created once.
     */
    private static class SingletonHolder {
        private static KShareManager instance = new KShareManager();
    }

    public static KShareManager get() {
        return KShareManager.SingletonHolder.instance;
    }

    /**
     * Builds options with the WeChat credentials, debug output on, a 24-hour token expiry, Gson
     * JSON and OkHttp request adapters and a share interceptor, then hands them to SocialSdk.init.
     */
    public void init(Context context) {
        SocialOptions ops = new SocialOptions.Builder(context)
                .debug(true)
                .wx(WX_ID, WX_KEY)
                .failImgRes(R.drawable.ic_launcher)
                .tokenExpiresHours(24)
                .shareSuccessIfStay(true)
                .wbProgressColor(Color.YELLOW)
                .jsonAdapter(new GsonJsonAdapter())
                .requestAdapter(new OkHttpRequestAdapter())
                .addShareInterceptor(new ShareInterceptor() {
                    @Override
                    public ShareObj intercept(Context context, int shareTarget, ShareObj shareObj) {
                        // Concatenating with an empty string re-sets the summary to its string
                        // form, so a null summary becomes the text null.
                        shareObj.setSummary("" + shareObj.getSummary());
                        return null;
                    }
                })
                .build();
        SocialSdk.init(ops);
    }

    /**
     * The login target code is passed through unchanged, unlike shareTo in shareWeb, which goes
     * through getShareTargetTo.
     */
    public void loginTo(Activity context, int loginTo, OnLoginStateListener listener) {
        // login
        LoginManager.login(context, loginTo, listener);
    }

    /**
     * Maps the caller's platform code to the SDK target code: 1 gives 300, both 2 and 5 give 301,
     * 3 gives 302, 4 gives 303, and any other value, for example 0 or 6, falls to 309.
     */
    private static int getShareTargetTo(int shareTo) {
        int target;
        switch (shareTo) {
            case 1:
                target = 300;
                break;
            case 2:
            case 5:
                target = 301;
                break;
            case 3:
                target = 302;
                break;
            case 4:
                target = 303;
                break;
            default:
                target = 309;
        }

        return target;
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeiXinInstalled(Context context) {
        // Creates a WeChat API object for WX_ID with the check flag set to true and asks it
        // whether the WeChat app is installed; SocialSdk is not involved.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_ID, true);
        return api.isWXAppInstalled();
    }

    /**
     * 分享链接
     */
    public void shareWeb(Activity context, int shareTo, String title, String content, String thumbUrl, String targetUrl, final ShareListener listener) {
        ShareObj shareObj = ShareObj.buildWebObj(title, content, thumbUrl, targetUrl);
        // shareTo is the caller's code (the share dialog's choice); getShareTargetTo maps it to the
        // SDK's target code.
        ShareManager.share(context, getShareTargetTo(shareTo), shareObj, new OnShareStateListener() {
            // The SDK calls back with the result; a null listener is tolerated in every branch,
            // and states other than 2, 3 and 4 fall through with no callback.
            @Override
            public void onState(Activity context, ShareResult shareResult) {
                // 2: 成功, 3: 失败, 4: 取消
                switch (shareResult.state) {
                    case 2:
                        if (listener != null) {
                            listener.shareSuccess();
                        }
                        break;
                    case 4:
                        if (listener != null) {
                            listener.shareCancel();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.shareFailure(shareResult.error);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 分享作品
     */
    public void shareTopic(final Activity context, final KTopic topic, int sharePlatform, final OnShareFinishListener onShareFinishListener) {
        // When the share play address is empty or missing, the method stops here with a toast, and
        // onShareFinishListener is never called.
        String url = UrlManager.get().getUrlByKey(UrlKey.SHARE_PLAY);

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "分享地址获取失败");
        } else {
            Map<String, String> params = new HashMap<>();

            String tid = topic.getTid()+"";

            // An empty id also ends with a toast and no onFinish call.
            if (TextUtils.isEmpty(tid)) {
                ToastUtil.toast(context, "参数错误");
            }
            else {
                // Encodes the query pair tid=<id>, for example tid=42, with
                // QueryEnCode.base64_encode_xor and a fixed key, and sends the result as the
                // single query parameter named param.
                String encriptStr = QueryEnCode.base64_encode_xor(String.format("%s=%s", "tid", tid), "YOUR_SHARE_XOR_KEY");
                params.put("param", encriptStr);
                // StringUtil.urlAddParams adds the params map to the looked-up address to form the
                // link being shared.
                String targetUrl = StringUtil.urlAddParams(url, params);

                // The cover image becomes the thumbnail and getReal the title, while the summary
                // is a fixed line of text.
                String thumbUrl = topic.getCover();
                String title = topic.getReal();

                String content = "我刚分享了一个养生视频，快来一起看看吧";

                // Whatever the outcome, the result is logged and reduced to one onFinish call, so
                // callers learn only that sharing ended, not how.
                shareWeb(context, sharePlatform, title, content, thumbUrl, targetUrl, new ShareListener() {
                    @Override
                    public void shareSuccess() {
                        LogUtil.i("分享成功");
                        if (onShareFinishListener != null) {
                            onShareFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void shareCancel() {
                        LogUtil.i("分享取消");
                        if (onShareFinishListener != null) {
                            onShareFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void shareFailure(Exception e) {
                        LogUtil.i("分享失败");
                        if (onShareFinishListener != null) {
                            onShareFinishListener.onFinish();
                        }
                    }
                });
            }
        }
    }
}
