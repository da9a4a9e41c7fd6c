/*
 * Turns media-button broadcasts into commands on the shared AudioPlayer singleton: play/pause,
 * next and previous.
 */
package cn.symetix.ysb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.symetix.ysb.service.AudioPlayer;

public class RemoteControlReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
    // Only the key release is handled, so one press gives one command instead of one for down and
    // one for up.
    if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
      return;
    }
    switch (event.getKeyCode()) {
      // These four keys all lead to the same playPause call, so play and pause keys are not told
      // apart. Any other key code matches no case and does nothing.
      case KeyEvent.KEYCODE_HEADSETHOOK:
      case KeyEvent.KEYCODE_MEDIA_PLAY:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        AudioPlayer.getInstance().playPause();
        break;
      case KeyEvent.KEYCODE_MEDIA_NEXT:
        AudioPlayer.getInstance().next();
        break;
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        AudioPlayer.getInstance().prev();
        break;
    }
  }
}
