/*
 * A started, unbindable service that reacts to action strings sent through startCommand. The
 * refresh action calls queryFriendsTopicUpdate. The stop action clears the Rx subscriptions and
 * removes any posted refreshRunnable, and onDestroy does the same. It returns START_NOT_STICKY, so
 * the system does not recreate it after killing it.
 */
package cn.symetix.ysb.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gallavia.base.ContextHolder;

import rx.subscriptions.CompositeSubscription;

public class MessageCenterService extends Service {

    /**
     * stop uses clear rather than unsubscribe on this container, so it stays usable for
     * subscriptions added later.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    public final static String PARAM_AMOUNT_FANS = "PARAM_AMOUNT_FANS";
    public final static String PARAM_AMOUNT_FRIEND_TOPIC = "PARAM_AMOUNT_FRIEND_TOPIC";
    public final static String PARAM_AMOUNT_SONG_REPLY = "PARAM_AMOUNT_SONG_REPLY";
    public final static String PARAM_AMOUNT_REPLY = "PARAM_AMOUNT_REPLY";
    private Runnable refreshRunnable;

    @Override
    public void onCreate() {
        super.onCreate();

    }


    private int interval = 100;
    private Handler mHandler = new Handler();

    private void queryFriendsTopicUpdate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action is ignored; ACTION_COMMON_NOTIFY and any other action match no
        // case and do nothing.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_NOTIFY_REFRESH:
                    queryFriendsTopicUpdate();
                    break;
                case ACTION_NOTIFY_STOP:
                    stop();
                    break;
            }
        }
        return Service.START_NOT_STICKY;
    }

    public final static String ACTION_NOTIFY_REFRESH = "ACTION_NOTIFY_REFRESH";
    public final static String ACTION_NOTIFY_STOP = "ACTION_NOTIFY_STOP";
    public final static String ACTION_COMMON_NOTIFY = "ACTION_COMMON_NOTIFY";

    private void stop() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        if (mHandler != null && refreshRunnable != null) {
            mHandler.removeCallbacks(refreshRunnable);
        }
    }

    public static void startCommand(Context context, String action) {
        try {
            // A null context falls back to the one from ContextHolder. Any exception from starting
            // the service is swallowed, so this call throws no exception.
            if (context == null) {
                context = ContextHolder.get().getContext();
            }
            if (context != null) {
                Intent intent = new Intent(context, MessageCenterService.class);
                intent.setAction(action);
                context.startService(intent);
            }
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }
}
