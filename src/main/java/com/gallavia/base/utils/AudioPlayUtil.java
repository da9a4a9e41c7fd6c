/*
 * Sends an app-local broadcast for the audio-player control action carrying an int code; only
 * receivers registered through LocalBroadcastManager for that action get it.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gallavia.base.Const;

public class AudioPlayUtil {
    public static void sendControlExtra(Context context, int extra) {
        Intent intent = new Intent(Const.ACTION_AUDIO_PLAYER_CONTROL);
        intent.putExtra(Const.ACTION_AUDIO_PLAYER_CONTROL_EXTRA, extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
