// Stand-in for the social login/share SDK: its options, built the way the app builds them.
package com.box.social_lib.core;

import android.content.Context;

import com.box.social_lib.adapter.GsonJsonAdapter;
import com.box.social_lib.adapter.OkHttpRequestAdapter;
import com.box.social_lib.core.listener.ShareInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the WeChat app id and the share interceptors; every other builder setting, the app
 * secret included, is dropped in this stub, whereas the real SDK's builder applies them.
 */
public class SocialOptions {

    private String wxAppId;
    private final List<ShareInterceptor> shareInterceptors = new ArrayList<>();

    public String getWxAppId() {
        return wxAppId;
    }

    public List<ShareInterceptor> getShareInterceptors() {
        return shareInterceptors;
    }

    public static class Builder {
        private final SocialOptions options = new SocialOptions();

        public Builder(Context context) {
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder wx(String appId, String appSecret) {
            options.wxAppId = appId;
            return this;
        }

        public Builder failImgRes(int resId) {
            return this;
        }

        public Builder tokenExpiresHours(int hours) {
            return this;
        }

        public Builder shareSuccessIfStay(boolean successIfStay) {
            return this;
        }

        public Builder wbProgressColor(int color) {
            return this;
        }

        public Builder jsonAdapter(GsonJsonAdapter adapter) {
            return this;
        }

        public Builder requestAdapter(OkHttpRequestAdapter adapter) {
            return this;
        }

        public Builder addShareInterceptor(ShareInterceptor interceptor) {
            options.shareInterceptors.add(interceptor);
            return this;
        }

        public SocialOptions build() {
            return options;
        }
    }
}
