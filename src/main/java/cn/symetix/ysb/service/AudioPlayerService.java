package cn.symetix.ysb.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.symetix.ysb.ui.view.Notifier;

import com.gallavia.base.ContextHolder;

/**
 * The started service that audio plays in: it sets up the player, the media session and the
 * notification, which keeps it in the foreground while there is something to play.
 */
public class AudioPlayerService extends Service {

    public final static String ACTION_STOP = "audioplayer.action.stop";

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.getInstance().init(this);
        MediaSessionManager.get().init(this);
        Notifier.get().init(this);
    }

    /**
     * ACTION_STOP stops playback and takes the notification away.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            AudioPlayer.getInstance().stop();
            Notifier.get().cancelAll();
        }
        return Service.START_NOT_STICKY;
    }

    public static void startCommand(Context context, String action) {
        try {
            if (context == null) {
                context = ContextHolder.get().getContext();
            }
            if (context != null) {
                Intent intent = new Intent(context, AudioPlayerService.class);
                intent.setAction(action);
                context.startService(intent);
            }
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
