// Stand-in for the social SDK's login (a sign-in service): answers on the main thread, with a WeChat identity made from the device when WeChat is installed, else with a failure.
package com.box.social_lib.core.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.box.social_lib.core.SocialSdk;
import com.box.social_lib.core.listener.OnLoginStateListener;
import com.box.social_lib.core.model.LoginResult;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Answers without opening WeChat, unlike a real WeChat login: this stub derives the same openid
 * each time from the app id and Android ID, with a random token and an expires_in of 7200.
 */
public class LoginManager {

    public static final int LOGIN_WX = 201;

    public static void login(final Activity activity, int loginTarget, final OnLoginStateListener listener) {
        final LoginResult result;
        String appId = SocialSdk.getOptions() == null ? null : SocialSdk.getOptions().getWxAppId();
        if (loginTarget != LOGIN_WX || appId == null) {
            result = new LoginResult(LoginResult.STATE_FAIL);
            result.error = new IllegalStateException("login target " + loginTarget + " is not set up");
        } else if (!WXAPIFactory.createWXAPI(activity, appId, true).isWXAppInstalled()) {
            result = new LoginResult(LoginResult.STATE_FAIL);
            result.error = new IllegalStateException("WeChat is not installed");
        } else {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = "o" + UUID.nameUUIDFromBytes((appId + ":" + device).getBytes()).toString().replace("-", "");
            result = new LoginResult(LoginResult.STATE_SUCCESS);
            result.wxAuthCode = "code_" + openId;
            result.accessToken = new LoginResult.AccessToken(openId, "u" + openId.substring(1), UUID.randomUUID().toString(), 7200);
            result.socialUser = new LoginResult.SocialUser("微信用户", 1,
                    "android.resource://" + activity.getPackageName() + "/" + activity.getApplicationInfo().icon);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onState(activity, result);
            }
        });
    }
}
