/*
 * Shows the current track as a media-style notification that keeps the audio service in the
 * foreground, and removes it again. init must run first, because every show and cancel path uses
 * the service and notification manager it stores. showPlay and showPause load the singer picture
 * through Glide as a 128×128 bitmap. Whether that load succeeds or fails, they call
 * startForeground with a notification from buildNotification under one fixed id, so each call
 * replaces the last one. Buttons send broadcasts with the StatusBarReceiver action and an extra
 * naming the button. A second builder draws the custom notification layout through RemoteViews.
 */
package cn.symetix.ysb.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.symetix.ysb.R;
import cn.symetix.ysb.receiver.StatusBarReceiver;
import cn.symetix.ysb.service.AudioPlayerService;
import cn.symetix.ysb.service.MediaSessionManager;
import cn.symetix.ysb.ui.MainActivity;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class Notifier {
    /**
     * One id for every startForeground call and for the custom notification's Glide target, so a
     * new notification replaces the one shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x111;
    /**
     * Boolean extra key put on the MainActivity launch intent, always with the value true.
     */
    private static final String THIS_IS_ME_NOTIFICATION = "example.music.notification";
    private static final String STATUS_BAR_ACTIONS = StatusBarReceiver.ACTION_STATUS_BAR;
    private static final String EXTRA_STATE_ACTION = StatusBarReceiver.EXTRA;
    private NotificationManager notificationManager;
    private AudioPlayerService playService;
    /**
     * Time of the first showPlay since the last cancelAll; 0 means not yet recorded. It is static,
     * so every caller shares one value.
     */
    public static long notifyShowAtTime;

    /**
     * Holder-class idiom: the JVM creates the instance on the first call to get(), and class
     * initialisation makes sure this happens once, even across threads.
     */
    public static Notifier get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static Notifier instance = new Notifier();
    }

    private Notifier() {
    }

    /**
     * Must run before showPlay, showPause or cancelAll, which use playService without checking it.
     */
    public void init(AudioPlayerService playService) {
        this.playService = playService;
        notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showPlay(KSong music) {
        if (music == null)
            return;
        // Only the first play after cancelAll sets the time, so later pause and play toggles keep
        // the original value.
        if (notifyShowAtTime == 0)
            notifyShowAtTime = System.currentTimeMillis();
        // The try covers only the setup of the request; the two callbacks may run later, when
        // Glide finishes, outside this block.
        try {
            Glide.with(playService.getApplicationContext())
                    .asBitmap()
                    .load(music.getSingerpic())
                    .apply(new RequestOptions().fitCenter().override(128, 128))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // startForeground both posts the notification and keeps the service in
                            // the foreground; reusing NOTIFICATION_ID updates the notification
                            // already shown.
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, bitmap));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed or missing picture still posts the notification, only
                            // without a large icon.
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, null));
                        }
                    });

        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * Same flow as showPlay but with isPlaying false, which puts the play icon and label on the
     * middle action; notifyShowAtTime is left unchanged.
     */
    public void showPause(KSong music) {
        if (music == null)
            return;
        try {
            Glide.with(playService.getApplicationContext())
                    .asBitmap()
                    .load(music.getSingerpic())
                    .apply(new RequestOptions().fitCenter().override(128, 128))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService,music,false,bitmap));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            playService.startForeground(NOTIFICATION_ID,buildNotification(playService,music,false,null));
                        }
                    });
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * The true argument removes the notification as the service leaves the foreground; resetting
     * the time lets the next showPlay record a fresh one.
     */
    public void cancelAll() {
        notifyShowAtTime = 0;
        playService.stopForeground(true);
    }

    /**
     * IMPORTANCE_LOW shows the notification without a sound. Creating a channel whose id already
     * exists keeps its importance, so calling this on every build does not reset it.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(Context context, String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager service = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; then no channel is created, but the id is still
        // returned and used.
        if (service != null) {
            service.createNotificationChannel(chan);
        }
        return channelId;
    }

    private Notification buildNotification(Context context, KSong music, boolean isPlaying, Bitmap largeIconBmp) {
        // Below Android O the empty id is passed on; channels do not exist there and the compat
        // builder ignores the id.
        String channelId = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(context, "cn.symetix.ysb.notify.channel.service", "YGBackgroundService");
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(music.getName());
        builder.setContentText(music.getSinger());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // The time shown is when this notification was built, which is renewed on each play or
        // pause; it is not notifyShowAtTime.
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setPriority(Notification.PRIORITY_MAX);
        // A recycled bitmap cannot be drawn, so it is skipped rather than handed to the builder.
        if (largeIconBmp != null && !largeIconBmp.isRecycled())
            builder.setLargeIcon(largeIconBmp);


        Intent gotoNotificationActivityIntent = new Intent(context, MainActivity.class);

        gotoNotificationActivityIntent.putExtra(THIS_IS_ME_NOTIFICATION, true);

        gotoNotificationActivityIntent.setAction(Intent.ACTION_VIEW);

        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of its task instead
        // of stacking a new copy. NEW_TASK is needed because the context here is a service, not an
        // activity.
        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means a rebuild updates the extras of the
        // existing PendingIntent rather than creating another.
        PendingIntent pendingGotoNotificationActivity = PendingIntent.getActivity(context, 0,
                gotoNotificationActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingGotoNotificationActivity);


        // Each button needs its own request code (0–3 here). Intents that differ only in extras
        // count as the same PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would make
        // every button send the last extra written. The package sends them to the app's own
        // StatusBarReceiver, which a manifest receiver needs for the broadcast to reach it.
        Intent stateBtnIntent = new Intent(STATUS_BAR_ACTIONS).setPackage(context.getPackageName());
        stateBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_PLAY_PAUSE);
        PendingIntent statePendingIntent = PendingIntent.getBroadcast(context, 0, stateBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextBtnIntent = new Intent(STATUS_BAR_ACTIONS).setPackage(context.getPackageName());
        nextBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 1, nextBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent preBtnIntent = new Intent(STATUS_BAR_ACTIONS).setPackage(context.getPackageName());
        preBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_PRE);
        PendingIntent prePendingIntent = PendingIntent.getBroadcast(context, 2, preBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent closeBtnIntent = new Intent(STATUS_BAR_ACTIONS).setPackage(context.getPackageName());
        closeBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 3, closeBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The order of the actions fixes the indices used by setShowActionsInCompactView below: 0
        // previous, 1 play/pause, 2 next. Reordering these calls changes which buttons the compact
        // view shows.
        builder.addAction(R.drawable.ic_notify_pre, "上一曲", prePendingIntent);

        // isPlaying picks both the icon and the label, so a playing track offers pause and a
        // paused one offers play.
        builder.addAction(getPlayIconRes(isPlaying), isPlaying ? "暂停" : "开始", statePendingIntent);

        builder.addAction(R.drawable.ic_notify_next, "下一曲", nextPendingIntent);

        // The player's session token lets the system render the notification as a media player.
        MediaSessionCompat.Token token = MediaSessionManager.get().getSessionToken();
        MediaStyle mediaStyle = new MediaStyle()
                .setMediaSession(token)
                .setCancelButtonIntent(closePendingIntent)
                .setShowCancelButton(true)
                .setShowActionsInCompactView(0,1,2);
        builder.setStyle(mediaStyle);

        return builder.build();
    }

    /**
     * Shows the control the user would press next: the pause icon while playing, the play icon
     * while paused.
     */
    private int getPlayIconRes(boolean isPlaying) {
        return isPlaying ? R.drawable.ic_notity_pause : R.drawable.ic_notify_play;
    }

    /**
     * Builds the notification from the custom notification layout instead of the media style. It
     * is returned before the picture loads; the NotificationTarget later puts the bitmap into
     * iv_icon and posts the notification again under NOTIFICATION_ID.
     */
    private Notification buildCustomNotification(Context context, KSong music, boolean isPlaying) {


        Intent gotoNotificationActivityIntent = new Intent(context, MainActivity.class);

        gotoNotificationActivityIntent.putExtra(THIS_IS_ME_NOTIFICATION, true);

        gotoNotificationActivityIntent.setAction(Intent.ACTION_VIEW);

        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        gotoNotificationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingGotoNotificationActivity = PendingIntent.getActivity(context, 0,
                gotoNotificationActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = getRemoteViews(context, music, isPlaying);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentIntent(pendingGotoNotificationActivity)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(remoteViews)
                .build();

        // The target holds both the remote views and the notification, so Glide can set the icon
        // and notify again once the bitmap arrives.
        NotificationTarget notificationTarget = new NotificationTarget(context, R.id.iv_icon, remoteViews, notification, NOTIFICATION_ID);
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(music.getSingerpic())
                .apply(new RequestOptions().fitCenter().override(128, 128))
                .into(notificationTarget);
        return notification;
    }

    /**
     * Fills the custom layout with the title and singer, and wires play/pause, next and close to
     * broadcasts with the StatusBarReceiver action.
     */
    private RemoteViews getRemoteViews(Context context, KSong music, boolean isPlaying) {
        String title = music.getName();
        String subtitle = music.getSinger();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_subtitle, subtitle);

        // 按钮播放事件
        Intent stateBtnIntent = new Intent(STATUS_BAR_ACTIONS);
        stateBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_PLAY_PAUSE);
        // These intents set no package, and Intent.filterEquals compares packages, so they do not
        // collide with buildNotification's broadcasts even though codes 0–2 repeat. Within this
        // method, codes 0, 1 and 2 keep the three buttons apart.
        PendingIntent statePendingIntent = PendingIntent.getBroadcast(context, 0, stateBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewResource(R.id.iv_play_pause,getPlayIconRes(isPlaying));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, statePendingIntent);

        // 下一曲
        Intent nextBtnIntent = new Intent(STATUS_BAR_ACTIONS);
        nextBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 1, nextBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewResource(R.id.iv_next,getCustomNextIconRes());
        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);

        Intent closeBtnIntent = new Intent(STATUS_BAR_ACTIONS);
        closeBtnIntent.putExtra(EXTRA_STATE_ACTION, StatusBarReceiver.EXTRA_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 2, closeBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);
        return remoteViews;
    }

    private int getCustomPlayIconRes(boolean isPlaying){
        return isPlaying? R.drawable.ic_play_pause_notify: R.drawable.ic_play_start_notify;
    }

    private int getCustomNextIconRes(){
        return R.drawable.ic_play_next;
    }


    /**
     * Finds the default notification text colour. It builds an empty notification, inflates its
     * content layout and reads the colour of the platform title view, or, if there is none, of the
     * largest text.
     */
    private int getNotificationTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        RemoteViews remoteViews = notification.contentView;
        // With no content view there is no layout to inspect, so black is the fallback.
        if (remoteViews == null)
            return Color.BLACK;

        int ids = notification.contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(ids, null);
        TextView title = (TextView) viewGroup.findViewById(android.R.id.title);
        if (title != null)
            return title.getCurrentTextColor();

        return findTextColor(viewGroup);
    }

    private int findTextColor(ViewGroup viewGroup) {
        List<TextView> textViewList = new ArrayList<>();
        findTextView(viewGroup, textViewList);
        // Starting at -1 lets any real text size win, and the strict > keeps the first of equal
        // sizes: sizes 14, 18, 18 pick the first 18. An empty list leaves maxTextView null, so the
        // result is black.
        float maxTextSize = -1;
        TextView maxTextView = null;
        for (TextView textView : textViewList) {
            if (textView.getTextSize() > maxTextSize) {
                maxTextSize = textView.getTextSize();
                maxTextView = textView;
            }
        }
        if (maxTextView != null) {
            return maxTextView.getCurrentTextColor();
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Depth-first walk that appends only TextViews, in child order, so that order decides ties in
     * findTextColor. ViewGroups are searched but never added themselves.
     */
    private void findTextView(View view, List<TextView> textViewList) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                findTextView(v, textViewList);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textViewList.add(textView);
        }
    }
}
