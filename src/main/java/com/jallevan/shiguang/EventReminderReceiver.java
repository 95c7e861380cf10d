package com.jallevan.shiguang;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallevan.shiguang.calendar.R;

/**
 * Receives an event reminder alarm armed by scheduleEventReminders and posts its notification on
 * the "shiguang_event_reminder" channel, which scheduleEventReminders creates. Tapping it opens
 * MainActivity on the event's day.
 */
public final class EventReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.jallevan.shiguang.EVENT_REMINDER".equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        String dateKey = intent.getStringExtra("dateKey");
        int notifId = intent.getIntExtra("notifId", 0);
        // Same request code and target as the alarm-clock intent in scheduleEventReminders, so
        // FLAG_UPDATE_CURRENT (with FLAG_IMMUTABLE) keeps one PendingIntent per reminder.
        Intent openApp = new Intent(context, MainActivity.class).putExtra("openDay", dateKey).addFlags(268435456);
        PendingIntent activity = PendingIntent.getActivity(context, notifId, openApp, 201326592);
        Notification build = new Notification.Builder(context, "shiguang_event_reminder")
                .setSmallIcon(R.drawable.ic_notify_calendar)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(activity)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService("notification")).notify(notifId, build);
    }
}
