// Stand-in for Baidu's content feed SDK (a content/ad service, plain): answers the feed page URL of a channel on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CpuInfoManager {

    public interface UrlListener {
        void onUrl(String url);
    }

    public static void getCpuInfoUrl(Context context, final String appsid, final int channel, final UrlListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUrl("https://cpu.baidu.com/" + channel + "/" + appsid);
            }
        });
    }
}
