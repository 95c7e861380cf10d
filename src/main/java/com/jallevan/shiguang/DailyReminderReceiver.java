package com.jallevan.shiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calendar.notify.BackgroundTask;
import app.calendar.notify.CalendarNotifications;
import app.calendar.notify.DeferredProvider;

/**
 * Receives the daily quote alarm. The quote is fetched on a background thread while goAsync keeps
 * the broadcast alive; BackgroundTask posts the notification and DeferredProvider finishes the
 * broadcast. The next day's alarm is armed right away, since each alarm fires only once.
 */
public final class DailyReminderReceiver extends BroadcastReceiver {
    /** The id of the notification this receiver leads to, as posted by showDailyQuoteNotification. */
    public static int reminderId = 20843;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.jallevan.shiguang.DAILY_REMINDER".equals(intent.getAction())) {
            return;
        }
        Context appContext = context.getApplicationContext();
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        new Thread(new BackgroundTask(0, appContext, new DeferredProvider(0, pendingResult))).start();
        CalendarNotifications.scheduleDailyReminder(appContext);
    }
}
