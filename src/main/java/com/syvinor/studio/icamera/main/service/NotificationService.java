/*
 * Posts the reminder notification, either as a started service or, through the static
 * postReminder, for NotificationJobService. start and stop only wrap startService and stopService.
 */
package com.syvinor.studio.icamera.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.MainActivity;

/**
 * The push notification (settings switch preference_notification_push) before API 21: posts the
 * reminder each time it is started. NotificationJobService schedules the same reminder on 21+.
 */
public class NotificationService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        postReminder(this);
        // The system does not restart the service if it is killed after posting.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /** Posts the notification that opens the home screen. */
    static void postReminder(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating the existing "push" channel again
        // on each post does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is needed because the context may be a service or job rather than an activity.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed id 1 means a new reminder replaces an earlier one still shown, and auto-cancel
        // removes it when tapped.
        manager.notify(1, builder.setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
                .setAutoCancel(true)
                .build());
    }
}
