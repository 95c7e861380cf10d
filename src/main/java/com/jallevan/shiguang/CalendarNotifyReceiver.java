package com.jallevan.shiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calendar.notify.CalendarNotifications;

/**
 * Receives the week-strip alarms: the refresh after midnight and the once-a-minute tick. Both
 * re-post the strip through startCalendarNotification, which re-arms both alarms while the
 * setting is on and does nothing once it is off.
 */
public final class CalendarNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jallevan.shiguang.NOTIF_CALENDAR_REFRESH".equals(action) || "com.jallevan.shiguang.NOTIF_CALENDAR_TICK".equals(action)) {
            CalendarNotifications.startCalendarNotification(context);
        }
    }
}
