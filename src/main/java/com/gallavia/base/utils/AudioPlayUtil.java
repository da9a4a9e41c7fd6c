package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AudioPlayUtil {
    /**
     * Sent locally, so only receivers in this app that are registered for this action get it. They
     * read the value from "audioplayer.extra".
     */
    public static void sendControlExtra(Context context, int extra) {
        Intent intent = new Intent("cn.symetix.ysb.audioplayer.control");
        intent.putExtra("audioplayer.extra", extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
