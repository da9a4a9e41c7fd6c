// Stand-in for the social SDK's share (a share service): runs the interceptors, copies the link for the copy target, needs WeChat installed for the WeChat targets, has no QQ set up, and answers on the main thread.
package com.box.social_lib.core.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.box.social_lib.core.SocialOptions;
import com.box.social_lib.core.SocialSdk;
import com.box.social_lib.core.listener.OnShareStateListener;
import com.box.social_lib.core.listener.ShareInterceptor;
import com.box.social_lib.core.model.ShareObj;
import com.box.social_lib.core.model.ShareResult;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Never opens WeChat, unlike a real share: this stub reports success for the two WeChat targets
 * whenever WeChat is installed, copies the target URL for the clipboard target, and fails every
 * other target.
 */
public class ShareManager {

    public static final int SHARE_WX_FRIENDS = 302;
    public static final int SHARE_WX_TIMELINE = 303;
    public static final int SHARE_CLIPBOARD = 309;

    public static void share(final Activity activity, int shareTarget, ShareObj shareObj, final OnShareStateListener listener) {
        SocialOptions options = SocialSdk.getOptions();
        if (options != null) {
            for (ShareInterceptor interceptor : options.getShareInterceptors()) {
                ShareObj changed = interceptor.intercept(activity, shareTarget, shareObj);
                if (changed != null) {
                    shareObj = changed;
                }
            }
        }
        final ShareResult result;
        if (shareTarget == SHARE_CLIPBOARD) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", shareObj.getTargetUrl()));
            result = new ShareResult(2, null);
        } else if ((shareTarget == SHARE_WX_FRIENDS || shareTarget == SHARE_WX_TIMELINE) && options != null
                && WXAPIFactory.createWXAPI(activity, options.getWxAppId(), true).isWXAppInstalled()) {
            result = new ShareResult(2, null);
        } else {
            result = new ShareResult(3, new IllegalStateException("share target " + shareTarget + " is not available"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onState(activity, result);
            }
        });
    }
}
