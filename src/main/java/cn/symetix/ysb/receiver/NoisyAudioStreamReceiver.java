package cn.symetix.ysb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.symetix.ysb.service.AudioPlayer;

/**
 * Headphones out (audio becoming noisy) pauses the player, so it doesn't go on through the
 * speaker.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            AudioPlayer.getInstance().pause();
        }
    }
}
