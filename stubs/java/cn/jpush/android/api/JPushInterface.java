/*
 * Stand-in for host JPush service (cn.jpush.android.api.JPushInterface): there is no push service
 * here, so init, setAlias and onPause do nothing. addLocalNotification posts a real Android
 * notification through NotificationManager (channel "jpush_local") at its broadcast time, on the
 * main thread; touching it opens the app's launch activity. Pushes themselves reach the app as
 * cn.jpush.android.intent.* broadcasts to its JPushReceiver, which a test sends as the service would.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String CHANNEL_ID = "jpush_local";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Nothing to register with: there is no push service here.
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        if (context == null || notification == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, notification);
            }
        }, delay);
    }

    private static void show(Context context, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setWhen(local.getBroadcastTime() > 0 ? local.getBroadcastTime() : System.currentTimeMillis())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, (int) local.getNotificationId(), launch, flags));
        }
        manager.notify((int) local.getNotificationId(), builder.build());
    }
}
