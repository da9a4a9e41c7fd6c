/*
 * Handles broadcasts whose string extra names a player command. Next, play/pause and previous go
 * to AudioPlayer, and close goes to AudioPlayerService with ACTION_STOP.
 */
package cn.symetix.ysb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.symetix.ysb.service.AudioPlayer;
import cn.symetix.ysb.service.AudioPlayerService;

public class StatusBarReceiver extends BroadcastReceiver {

  /**
   * Action name for these broadcasts. onReceive never compares the incoming action with it and
   * only requires the action to be non-empty.
   */
  public static final String ACTION_STATUS_BAR = "com.gallavia.music" + ".STATUS_BAR_ACTIONS";
  public static final String EXTRA = "extra";
  public static final String EXTRA_PRE = "pre";
  public static final String EXTRA_NEXT = "next";
  public static final String EXTRA_CLOSE = "close";
  public static final String EXTRA_PLAY_PAUSE = "play_pause";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    // A missing or unknown extra matches no branch and the broadcast is ignored. TextUtils.equals
    // accepts a null extra without throwing.
    String extra = intent.getStringExtra(EXTRA);
    if (TextUtils.equals(extra, EXTRA_NEXT)) {
      AudioPlayer.getInstance().next();
    } else if (TextUtils.equals(extra, EXTRA_PLAY_PAUSE)) {
      AudioPlayer.getInstance().playPause();
    } else if (TextUtils.equals(extra, EXTRA_CLOSE)) {
      AudioPlayerService.startCommand(context, AudioPlayerService.ACTION_STOP);
    } else if (TextUtils.equals(extra, EXTRA_PRE)) {
      AudioPlayer.getInstance().prev();
    }
  }
}
