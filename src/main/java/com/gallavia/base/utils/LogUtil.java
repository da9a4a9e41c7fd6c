/*
 * Sends every non-empty message to LogManager, and also to logcat under one tag when Const.D is
 * set. Errors and exceptions are also written to a log file through LogFileUtil, and exceptions go
 * to Bugly as well. largeLog splits long text before logging. sendPlayLogToServer posts a play
 * event to the URL registered under LOG_SENDLOG.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.gallavia.base.Const;
import com.gallavia.base.manager.LogManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.tencent.bugly.crashreport.BuglyLog;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LogUtil {

    private static final String TAG = "ysb_log";

    public static void i(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (Const.D) {
                Log.i(TAG, message);
            }
            LogManager.get().addLog(message);
        }
    }

    /**
     * Unlike i, d and w, this level also appends the message to the log file.
     */
    public static void e(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (Const.D) {
                Log.e(TAG, message);
            }
            LogFileUtil.get().writeLogToFileFormat(message);
            LogManager.get().addLog(message);
        }
    }

    public static void d(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (Const.D) {
                Log.d(TAG, message);
            }
            LogManager.get().addLog(message);
        }
    }

    public static void w(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (Const.D) {
                Log.w(TAG, message);
            }
            LogManager.get().addLog(message);
        }
    }

    /**
     * Accepts null, since Log.getStackTraceString returns an empty string for it. Any failure
     * while writing to the file, LogManager or Bugly is swallowed inside the try.
     */
    public static void exception(Throwable t) {
        if (Const.D && t != null) {
            t.printStackTrace();
        }
        try {
            String exStr = Log.getStackTraceString(t);
            LogFileUtil.get().writeLogToFileFormat(exStr);
            LogManager.get().addLog(exStr);
            // 接入Bugly埋点
            BuglyLog.d("exception", exStr);
        } catch (Exception e) {
        }
    }

    /**
     * Splits recursively into 4000-character pieces, each logged through i. For example, 9000
     * characters are logged as 4000, 4000 and 1000.
     */
    public static void largeLog(String message) {
        if (message.length() > 4000) {
            i(message.substring(0, 4000));
            largeLog(message.substring(4000));
        } else {
            i(message);
        }
    }


    /**
     * Fire and forget: the reply and any error are only logged.
     */
    public static void sendPlayLogToServer(final String action, final String song_mid, final int duration, final String sessionid) {
        // Nothing is sent when no URL is configured for the key. Each call runs on a new thread.
        String url = UrlManager.get().getUrlByKey(UrlKey.LOG_SENDLOG);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetClient.getApi().sendLog(url, action, song_mid, duration, sessionid)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        exception(e);
                    }

                    @Override
                    public void onNext(BaseResp res) {
                    }
                });
    }


    public static class Action {
        public static final String play = "play";
        public static final String sing = "sing";
        public static final String sing_begin = "sing_begin";
        public static final String sing_end = "sing_end";
    }

}
