/*
 * Counts new chat messages while the app is in the background and keeps one notification showing
 * the running count; separately it vibrates and plays a sound at most once per second. Both paths
 * read HXSDKModel on every call, so changed settings apply to the next message. The count and last
 * tone time are shared, so the public methods are synchronized.
 */
package com.zennetra.youwo.im.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

/**
 * 新消息提醒：应用在后台时在通知栏显示收到几条新消息，并按 HXSDKModel 的设置振动、响铃。
 * 回到聊天界面时 reset 清掉通知。
 */
public class HXNotifier {
    /**
     * One fixed id means each notify replaces the previous notification instead of adding another.
     */
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "hx_message";
    /** 两次响铃振动的最短间隔 */
    private static final long MIN_TONE_INTERVAL = 1000;

    private final Context appContext;
    private final HXSDKModel model;
    private final NotificationManager notificationManager;
    private int notificationNum = 0;
    private long lastToneTime = 0;

    HXNotifier(Context context, HXSDKModel model) {
        // The application context is kept when there is one, so this long-lived object does not
        // hold an Activity.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.model = model;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 应用不在前台且开着新消息通知时，更新通知栏的提示。
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (!model.getSettingMsgNotification() || EasyUtils.isAppRunningForeground(appContext)) {
            return;
        }
        // The count only grows in the background and restarts from 1 after reset; three background
        // messages show 收到3条新消息.
        notificationNum++;
        showNotification("收到" + notificationNum + "条新消息");
    }

    /**
     * 按设置振动、播放提示音；1 秒内只提醒一次。
     */
    public synchronized void viberateAndPlayTone(EMMessage message) {
        if (!model.getSettingMsgNotification()) {
            return;
        }
        long now = System.currentTimeMillis();
        // After a tone at 5000 ms, a message at 5600 is skipped (600 < 1000) and one at 6000
        // plays; lastToneTime starts at 0, so the first call plays.
        if (now - lastToneTime < MIN_TONE_INTERVAL) {
            return;
        }
        // The time is recorded before the vibrate and sound checks, so the one-second window
        // starts even when both are off.
        lastToneTime = now;
        if (model.getSettingMsgVibrate()) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Pattern: no delay, 180 ms on, 80 ms off, 120 ms on; -1 plays it once without
                // repeating.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
        if (model.getSettingMsgSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    public synchronized void reset() {
        notificationNum = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    private void showNotification(String text) {
        if (notificationManager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel; creating one that already exists with
            // the same values changes nothing.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "新消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        builder.setSmallIcon(appContext.getApplicationInfo().icon)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            // Tapping opens the app's launch Activity; FLAG_IMMUTABLE meets newer Android versions
            // that demand a mutability flag.
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
