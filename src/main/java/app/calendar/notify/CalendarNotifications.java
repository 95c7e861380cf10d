/*
 * Builds and schedules the app's Android notifications: an ongoing week-strip calendar, a daily
 * quote reminder and per-event reminders, plus version lookup, an APK install hand-off and a JSON
 * fetch helper. startCalendarNotification posts the strip, which createCalendarNotification builds
 * through fillWeekViews, and then arms a refresh alarm after midnight and a once-a-minute tick,
 * both aimed at CalendarNotifyReceiver. Each enable or disable method first stores a flag in the
 * "jallevan_calendar" preferences and then schedules or cancels alarms with the same request codes
 * and actions, since PendingIntent matching depends on them. Event reminders keep their request
 * codes under "jallevan_reminder" so they can be cancelled later, and both quote loaders block on
 * fetchJsonObject, which returns null on any failure.
 */
package app.calendar.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.jallevan.shiguang.CalendarNotifyReceiver;
import com.jallevan.shiguang.DailyReminderReceiver;
import com.jallevan.shiguang.EventReminderReceiver;
import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

public abstract class CalendarNotifications {
    /**
     * Holds the APK that installApk could not install because the app lacked permission to request
     * installs, so it can be retried later; it is static, shared process-wide, and only ever
     * assigned here.
     */
    public static File pendingApk;
    /**
     * weekdayIds, numberIds, lunarIds and circleIds are parallel arrays of seven view ids, one per
     * cell counted from the week start, and fillWeekViews indexes all four with the same day, so
     * both notification layouts must contain every id.
     */
    public static final int[] weekdayIds = new int[]{R.id.wn_day_0, R.id.wn_day_1, R.id.wn_day_2, R.id.wn_day_3, R.id.wn_day_4, R.id.wn_day_5, R.id.wn_day_6};
    public static final int[] numberIds = new int[]{R.id.wn_num_0, R.id.wn_num_1, R.id.wn_num_2, R.id.wn_num_3, R.id.wn_num_4, R.id.wn_num_5, R.id.wn_num_6};
    public static final int[] lunarIds  = new int[]{R.id.wn_lunar_0, R.id.wn_lunar_1, R.id.wn_lunar_2, R.id.wn_lunar_3, R.id.wn_lunar_4, R.id.wn_lunar_5, R.id.wn_lunar_6};
    public static final int[] circleIds = new int[]{R.id.wn_circle_0, R.id.wn_circle_1, R.id.wn_circle_2, R.id.wn_circle_3, R.id.wn_circle_4, R.id.wn_circle_5, R.id.wn_circle_6};

    /**
     * Blocks on a network call, so it must run off the main thread; it returns null unless the
     * response has code 0 and at least seven non-empty quotes.
     */
    public static String fetchDailyQuote() {
        JSONObject json = fetchJsonObject(System.getProperty("shiguang.calendarApi", "https://calendar.example") + "/api/app/daily-quotes?app=shiguang_calendar");
        JSONObject data;
        JSONArray quotes;
        ArrayList<String> arrayList;
        String str;

        // The optX calls return null or a default instead of throwing, so a missing field or a
        // wrong type drops straight to the null return.
        if (json != null && json.optInt("code", -1) == 0 && (data = json.optJSONObject("data")) != null && (quotes = data.optJSONArray("quotes")) != null) {
            arrayList = new ArrayList<>();
            for (int d = 0, length = quotes.length(); d < length; d++) {
                // Only strings that are non-empty after trim are kept, so a blank entry shifts
                // every later quote down one slot in the weekday indexing.
                str = StringsKt.trim(quotes.optString(d)).toString();
                if (str.length() > 0) {
                    arrayList.add(str);
                }
            }
            if (arrayList.size() >= 7) {
                // Monday picks the first quote, Sunday the seventh
                int index = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
                // With at least seven entries the index is always in range, so this check never
                // yields null here, and any quotes past the seventh are never used.
                return index >= 0 && index < arrayList.size() ? arrayList.get(index) : null;
            }
        }
        return null;
    }

    public static String loadTodayQuote(Context context) {
        LocalDate now = LocalDate.now();
        // Builds a URL with a zero-padded four-digit year and two-digit month and day; the
        // Arrays.copyOf call only copies the three-element argument array.
        JSONObject json = fetchJsonObject(String.format(System.getProperty("shiguang.calendarApi", "https://calendar.example") + "/api/almanac?date=%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(now.getYear()), Integer.valueOf(now.getMonthValue()), Integer.valueOf(now.getDayOfMonth())}, 3)));
        JSONObject data;
        JSONObject quote;
        String zhQuote;
        String quoteText;
        // org.json's optString returns an empty string rather than null for a missing "zh" key, so
        // a missing quote reaches the empty check below and falls back to the cache.
        if (json != null && (data = json.optJSONObject("data")) != null && (quote = data.optJSONObject("quote")) != null && (zhQuote = quote.optString("zh")) != null) {
            quoteText = StringsKt.trim(zhQuote).toString();
        } else {
            quoteText = null;
        }
        if (quoteText != null && quoteText.length() != 0) {
            // The cache is overwritten only on a non-empty fetch, so an offline call keeps serving
            // the last good quote.
            context.getSharedPreferences("jallevan_calendar", 0).edit().putString("reminder_last_quote", quoteText).apply();
            return quoteText;
        }
        // Fall back to the last quote that was fetched successfully
        SharedPreferences sp = context.getSharedPreferences("jallevan_calendar", 0);
        String cached = sp.getString("reminder_last_quote", null);
        // A cached value is returned only if it passes the isBlank check; otherwise the method
        // returns null and the caller must handle having no quote.
        if (cached != null && !StringsKt.isBlank(cached)) {
            return cached;
        }
        return null;
    }

    public static Notification createCalendarNotification(Context context) {
        int color;
        LocalDate now = LocalDate.now();
        SharedPreferences sp = context.getSharedPreferences("example_widget_theme", 0);
        // 1 is the default start of the week, compared against DayOfWeek values taken modulo 7 so
        // that Sunday is 0 and Monday is 1.
        int weekStart = sp.getInt("weekStart", 1);
        // Dark text on a light shade, light text when the system is in night mode
        try {
            // The secure setting follows UiModeManager's constants: 1 forces night mode off and 2
            // forces it on, while any other value, such as 0 for automatic, defers to the current
            // configuration's night bit (uiMode & 48 equal to 32).
            int nightMode = Settings.Secure.getInt(context.getContentResolver(), "ui_night_mode", 0);
            if (nightMode == 1) {
                color = -15458272;
            } else if (nightMode != 2 && (context.getResources().getConfiguration().uiMode & 48) != 32) {
                color = -15458272;
            } else {
                color = -525574;
            }
        } catch (Exception e) {
            // If the setting cannot be read, the choice relies on the configuration's night flag
            // alone.
            if ((context.getResources().getConfiguration().uiMode & 48) != 32) {
                color = -15458272;
            } else {
                color = -525574;
            }
        }

        int accent = sp.getInt("accent", -15485508);
        // Flag 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when starting from a notification, and
        // 201326592 combines FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE, which Android 12 and later
        // require.
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(268435456), 201326592);
        // Counts back to the most recent week-start day: on a Wednesday (3) with weekStart 1, (3 -
        // 1 + 7) % 7 = 2 days back gives Monday, and on a Sunday (0) it is 6 days back, to the
        // previous Monday.
        LocalDate weekStartDay = now.minusDays(((((now.getDayOfWeek().getValue() % 7) - weekStart) + 7) % 7));
        boolean loaded = AppInitializer.loaded;
        int week = AppInitializer.weekNumber(now.getYear(), now.getMonthValue(), now.getDayOfMonth(), weekStart);

        // The compact and expanded layouts get identical content; both must define the seven
        // cells' ids.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_calendar_strip);
        fillWeekViews(remoteViews, now, weekStartDay, accent, color, week);
        RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.notify_calendar_week);
        fillWeekViews(remoteViews2, now, weekStartDay, accent, color, week);
        // The channel id must match the one created in startCalendarNotification, or the
        // notification is not shown on Android 8 and later.
        Notification.Builder ongoing = new Notification.Builder(context, "shiguang_calendar_v2")
                .setSmallIcon(R.drawable.ic_notify_calendar)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews2);

        Info info = AppInitializer.infoFor(now.getYear(), now.getMonthValue(), now.getDayOfMonth());
        String str = "";
        if (info != null) {
            String term = info.term;
            String lunar = info.lunarMonthCn + info.lunarDayCn;
            // A solar term takes precedence over the first festival; either is appended after the
            // lunar date as "lunar · term".
            if (term.length() > 0) {
                str = term;
            } else {
                ArrayList festivals = info.festivals;
                // The cast assumes the festivals list holds strings, and only its first entry is
                // shown.
                String first = (String) (festivals.isEmpty() ? null : festivals.get(0));
                if (first != null) {
                    str = first;
                }
            }
            // With no term and no festival, the subtext shows only the lunar date; when info is
            // null, str stays empty and the subtext ends in "周 · ".
            if (str.length() == 0) {
                str = lunar;
            } else {
                str = lunar + " · " + str;
            }
        }
        // setOnlyAlertOnce keeps the repeated re-posts from the minute tick and the midnight
        // refresh from sounding again, and setOngoing stops the user from swiping the notification
        // away.
        Notification build = ongoing.setSubText("第" + week + "周 · " + str).setOngoing(true).setOnlyAlertOnce(true).setShowWhen(true).setContentIntent(activity).build();
        return build;
    }

    public static void startCalendarNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jallevan_calendar", 0);
        // The calendar notification is only ever posted while the stored flag is true, so
        // receivers can call this unconditionally.
        if (prefs.getBoolean("notif_calendar", false)) {
            // Day info for the strip and subtext comes from AppInitializer, so it is initialized
            // before the notification is built.
            AppInitializer.init(context);
            NotificationManager nm = (NotificationManager) context.getSystemService("notification");
            // Removes an older channel id so that only "shiguang_calendar_v2" remains; deleting a
            // channel that does not exist has no effect.
            nm.deleteNotificationChannel("shiguang_calendar_daily");
            // Importance 3 is IMPORTANCE_DEFAULT; once the channel exists, Android ignores later
            // changes to its sound, vibration and similar settings, so only the first creation
            // fixes them.
            NotificationChannel ch = new NotificationChannel("shiguang_calendar_v2", "通知栏日历", 3);
            ch.setDescription("常驻显示本周日期与农历");
            ch.setShowBadge(false);
            ch.setSound(null, null);
            ch.enableVibration(false);
            ch.setBypassDnd(true);
            nm.createNotificationChannel(ch);
            // Id 20840 is reused, so each call replaces the existing notification in place; the
            // disable path cancels the same id.
            nm.notify(20840, createCalendarNotification(context));
            // Refresh one minute after the next midnight
            long triggerAt = LocalDate.now().plusDays(1L).atStartOfDay().plusMinutes(1L).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
            // Request code 20841 with this action must match the PendingIntent built in
            // setCalendarNotificationEnabled, or the cancel there will not find this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, 20841, new Intent(context, CalendarNotifyReceiver.class).setAction("com.jallevan.shiguang.NOTIF_CALENDAR_REFRESH"), 201326592);
            // Type 0 is RTC_WAKEUP; this alarm is inexact and may fire somewhat after triggerAt.
            am.setAndAllowWhileIdle(0, triggerAt, pi);
            scheduleCalendarTick(context);
        }
    }

    public static void setCalendarNotificationEnabled(Context context, boolean z) {
        SharedPreferences prefs = context.getSharedPreferences("jallevan_calendar", 0);
        prefs.edit().putBoolean("notif_calendar", z).apply();
        // The flag is stored before starting because startCalendarNotification checks it and does
        // nothing when it is false.
        if (z) {
            startCalendarNotification(context);
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 20841, new Intent(context, CalendarNotifyReceiver.class).setAction("com.jallevan.shiguang.NOTIF_CALENDAR_REFRESH"), 201326592);
        am.cancel(pi);
        // Request code 20842 and the TICK action match scheduleCalendarTick, so this cancels the
        // minute tick.
        PendingIntent tickPi = PendingIntent.getBroadcast(context, 20842, new Intent(context, CalendarNotifyReceiver.class).setAction("com.jallevan.shiguang.NOTIF_CALENDAR_TICK"), 201326592);
        am.cancel(tickPi);
        ((NotificationManager) context.getSystemService("notification")).cancel(20840);
    }

    public static void scheduleCalendarTick(Context context) {
        long now = System.currentTimeMillis();
        // One second past the start of the next minute
        long nextMinuteBoundary = ((now / 60000) * 60000) + 61000;
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 20842, new Intent(context, CalendarNotifyReceiver.class).setAction("com.jallevan.shiguang.NOTIF_CALENDAR_TICK"), 201326592);
        // Only one tick is armed per call; with FLAG_UPDATE_CURRENT and the same request code,
        // scheduling again replaces the pending tick instead of adding another.
        am.setAndAllowWhileIdle(0, nextMinuteBoundary, pi);
    }

    public static void fillWeekViews(RemoteViews remoteViews, LocalDate today, LocalDate weekStartDay, int accent, int textColor, int week) {
        for (int day = 0; day < 7; day++) {
            LocalDate plusDays = weekStartDay.plusDays(day);
            boolean loaded = AppInitializer.loaded;
            Info info = AppInitializer.infoFor(plusDays.getYear(), plusDays.getMonthValue(), plusDays.getDayOfMonth());
            int weekdayId = weekdayIds[day];
            // weekdayNames is indexed with getValue() % 7, so index 0 must be Sunday and index 6
            // Saturday.
            remoteViews.setTextViewText(weekdayId, AppInitializer.weekdayNames[plusDays.getDayOfWeek().getValue() % 7]);
            remoteViews.setTextColor(weekdayId, textColor);
            int numberId = numberIds[day];
            remoteViews.setTextViewText(numberId, String.valueOf(plusDays.getDayOfMonth()));
            // This is false when info is null, and then the first cell falls back to the week
            // number.
            boolean hasFestival = (info != null && info.term != null && info.term.length() > 0)
                    || (info != null && !info.festivals.isEmpty());
            String str;
            // The first cell shows the week number unless that day has a term or festival
            if (day == 0 && !hasFestival) {
                str = "第" + week + "周";
            } else if (info != null) {
                // A null label becomes an empty string, so the cell is cleared rather than keeping
                // text from an earlier update.
                str = info.label;
                if (str == null) {
                    str = "";
                }
            } else {
                str = "";
            }
            int lunarId = lunarIds[day];
            remoteViews.setTextViewText(lunarId, str);
            remoteViews.setTextColor(lunarId, textColor);
            boolean isToday = plusDays.equals(today);
            int circleId = circleIds[day];
            // 0 and 8 are View.VISIBLE and View.GONE, so the highlight circle appears only on
            // today's cell.
            remoteViews.setViewVisibility(circleId, isToday ? 0 : 8);
            if (isToday) {
                remoteViews.setInt(circleId, "setColorFilter", accent);
                // Today's number gets a fixed color over the accent circle, and every other cell
                // uses textColor, so no cell keeps a stale color after a refresh.
                remoteViews.setTextColor(numberId, -1);
            } else {
                remoteViews.setTextColor(numberId, textColor);
            }
        }
    }

    public static void setDailyReminder(Context context, boolean z, int hour, int minute) {
        // The hour and minute are passed through coerceIn with bounds 0 to 23 and 0 to 59 before
        // being stored; scheduleDailyReminder reads them back with defaults of 8 and 0.
        context.getSharedPreferences("jallevan_calendar", 0).edit().putBoolean("reminder_on", z).putInt("reminder_hour", RangesKt.coerceIn(hour, 0, 23)).putInt("reminder_minute", RangesKt.coerceIn(minute, 0, 59)).apply();
        if (z) {
            // The channel is created before scheduling so it exists by the time
            // DailyReminderReceiver posts to it.
            createDailyQuoteChannel(context);
            scheduleDailyReminder(context);
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        // Request code 20844 with the DAILY_REMINDER action matches scheduleDailyReminder, so this
        // cancel finds that alarm, and notification 20843 is the one showDailyQuoteNotification
        // posts.
        PendingIntent pi = PendingIntent.getBroadcast(context, 20844, new Intent(context, DailyReminderReceiver.class).setAction("com.jallevan.shiguang.DAILY_REMINDER"), 201326592);
        am.cancel(pi);
        Object systemService = context.getSystemService("notification");
        ((NotificationManager) systemService).cancel(20843);
    }

    public static void createDailyQuoteChannel(Context context) {
        Object systemService = context.getSystemService("notification");
        NotificationManager manager = (NotificationManager) systemService;
        NotificationChannel channel = new NotificationChannel("shiguang_daily_reminder", "每日一言", 3);
        channel.setDescription("每天定时推送一句小语");
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    public static void showDailyQuoteNotification(Context context, String str) {
        String label;
        AppInitializer.init(context);
        LocalDate now = LocalDate.now();
        // Builds the weekday label from "周" and the weekday name, using the same Sunday-zero
        // indexing as fillWeekViews.
        String weekday = "周" + AppInitializer.weekdayNames[now.getDayOfWeek().getValue() % 7];
        Info info = AppInitializer.infoFor(now.getYear(), now.getMonthValue(), now.getDayOfMonth());
        if (info == null || (label = info.label) == null) {
            label = "";
        }
        // Request code 20845 keeps this PendingIntent separate from the calendar notification's,
        // which uses 0.
        PendingIntent activity = PendingIntent.getActivity(context, 20845, new Intent(context, MainActivity.class).addFlags(268435456), 201326592);
        Notification build = new Notification.Builder(context, "shiguang_daily_reminder")
                .setSmallIcon(R.drawable.ic_notify_calendar)
                .setContentTitle("每日一言")
                .setContentText(str)
                .setSubText(now.getMonthValue() + "月" + now.getDayOfMonth() + "日 " + weekday + " · " + label)
                .setStyle(new Notification.BigTextStyle().bigText(str))
                .setContentIntent(activity)
                .setAutoCancel(true)
                .build();
        Object systemService = context.getSystemService("notification");
        ((NotificationManager) systemService).notify(20843, build);
    }

    /**
     * Arms a single alarm for the next occurrence of the stored time, and does nothing if the
     * reminder is off.
     */
    public static void scheduleDailyReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jallevan_calendar", 0);
        if (!prefs.getBoolean("reminder_on", false)) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 20844, new Intent(context, DailyReminderReceiver.class).setAction("com.jallevan.shiguang.DAILY_REMINDER"), 201326592);
        LocalDateTime trigger = LocalDate.now().atTime(context.getSharedPreferences("jallevan_calendar", 0).getInt("reminder_hour", 8), context.getSharedPreferences("jallevan_calendar", 0).getInt("reminder_minute", 0));
        // A time that is not strictly later than now moves to tomorrow: for an 08:00 reminder,
        // calling at 09:15, or at exactly 08:00:00, schedules tomorrow at 08:00.
        if (!trigger.isAfter(LocalDateTime.now())) {
            trigger = trigger.plusDays(1L);
        }
        long triggerAt = trigger.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        try {
            // On Android 12 and later without the exact-alarm permission, the alarm falls back to
            // an inexact one; a SecurityException thrown by the exact call gets the same fallback.
            if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(0, triggerAt, pi);
            } else {
                am.setExactAndAllowWhileIdle(0, triggerAt, pi);
            }
        } catch (SecurityException e) {
            am.setAndAllowWhileIdle(0, triggerAt, pi);
        }
    }

    public static void scheduleEventReminders(Context context) {
        JSONArray items;
        SharedPreferences prefs = context.getSharedPreferences("jallevan_reminder", 0);
        try {
            String string = prefs.getString("items", "[]");
            // Unreadable or non-array JSON leaves all existing alarms and the stored "codes"
            // untouched, and so does an empty list.
            if (string == null) {
                string = "[]";
            }

            items = new JSONArray(string);
        } catch (Exception e) {
            return;
        }
        if (items.length() == 0) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // Importance 4 is IMPORTANCE_HIGH, so these reminders can appear as heads-up
        // notifications.
        NotificationChannel channel = new NotificationChannel("shiguang_event_reminder", "事件提醒", 4);
        channel.setDescription("日程到点前提醒");
        channel.setShowBadge(true);
        notificationManager.createNotificationChannel(channel);
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        ArrayList<Integer> codes = new ArrayList<>();
        long now = System.currentTimeMillis();
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) {
                long at = o.optLong("at", 0L);
                // Entries already in the past or lacking "at" (default 0) are skipped, and so are
                // entries whose notifId is 0.
                if (at > now) {
                    int notifId = o.optInt("notifId", 0);
                    if (notifId != 0) {
                        String title = o.optString("title");
                        String body = o.optString("body");
                        String dateKey = o.optString("dateKey");
                        Intent receiverIntent = new Intent(context, EventReminderReceiver.class).setAction("com.jallevan.shiguang.EVENT_REMINDER").putExtra("title", title).putExtra("body", body).putExtra("dateKey", dateKey).putExtra("notifId", notifId);
                        // notifId doubles as the request code; PendingIntent matching ignores
                        // extras, so two items with the same notifId share one alarm and the later
                        // item replaces the earlier one.
                        PendingIntent pi = PendingIntent.getBroadcast(context, notifId, receiverIntent, 201326592);
                        Intent openApp = new Intent(context, MainActivity.class).putExtra("openDay", o.optString("dateKey")).addFlags(268435456);
                        PendingIntent showIntent = PendingIntent.getActivity(context, notifId, openApp, 201326592);
                        try {
                            if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
                                am.setAndAllowWhileIdle(0, at, pi);
                            } else {
                                // setAlarmClock fires exactly even in idle, and showIntent is what
                                // the system opens when the user taps the upcoming-alarm
                                // indicator.
                                am.setAlarmClock(new AlarmManager.AlarmClockInfo(at, showIntent), pi);
                            }
                            // Codes are recorded only for entries that were scheduled, whichever
                            // branch handled them.
                            codes.add(Integer.valueOf(notifId));
                        } catch (SecurityException e2) {
                            am.setAndAllowWhileIdle(0, at, pi);
                            codes.add(Integer.valueOf(notifId));
                        }
                    }
                }
            }
        }
        // Remember the request codes so the alarms can be cancelled later
        prefs.edit().putString("codes", CollectionsKt.joinToString(codes, ",", "", "", -1, "...", null)).apply();
    }

    public static void cancelEventReminders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jallevan_reminder", 0);
        String raw = prefs.getString("codes", "");
        if (raw == null) {
            raw = "";
        }
        if (raw.length() == 0) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        // Each comma-separated part is converted through toIntOrNull, and parts that yield null
        // are skipped.
        for (String part : (List<String>) StringsKt.split(raw, new String[]{","}, false, 0)) {
            Integer code = StringsKt.toIntOrNull(part);
            if (code != null) {
                // 603979776 is FLAG_NO_CREATE with FLAG_IMMUTABLE, so this only looks up an
                // existing PendingIntent and returns null when none matches; because extras are
                // ignored in matching, the action and request code alone identify each scheduled
                // reminder.
                PendingIntent pi = PendingIntent.getBroadcast(context, code, new Intent(context, EventReminderReceiver.class).setAction("com.jallevan.shiguang.EVENT_REMINDER"), 603979776);
                if (pi != null) {
                    am.cancel(pi);
                    // Cancelling the PendingIntent as well as the alarm keeps a later
                    // FLAG_NO_CREATE lookup from finding it again.
                    pi.cancel();
                }
            }
        }
        prefs.edit().remove("codes").apply();
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Any failure, or a null versionName, yields an empty string instead of propagating.
            return versionName == null ? "" : versionName;
        } catch (Throwable th) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and up use getLongVersionCode; older devices widen the int
            // versionCode; any failure returns 0.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : (long) info.versionCode;
        } catch (Throwable th) {
            return 0L;
        }
    }

    /**
     * Returns true only when the installer activity was started, not when installation succeeded.
     */
    public static boolean installApk(Context context, File file) {
        if (!file.isFile()) {
            return false;
        }
        if (!context.getPackageManager().canRequestPackageInstalls()) {
            // Keep the file so the install can continue once the permission is granted
            pendingApk = file;
            try {
                // Opens the per-app "install unknown apps" settings screen; the caller is expected
                // to retry with pendingApk once permission is granted.
                context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())).addFlags(268435456));
            } catch (Throwable th) {
                // Failing to open the settings screen is ignored
            }
            return false;
        }
        try {
            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws if the file lies outside the provider's configured paths, which leads to the
            // false return below.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the package installer read the
            // content URI.
            intent.addFlags(1);
            intent.addFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (Throwable m) {
            return false;
        }
    }

    /**
     * A blocking GET with 4-second connect and read timeouts; it returns null for any connection,
     * HTTP error, read or JSON parse failure, so callers only need a null check.
     */
    public static JSONObject fetchJsonObject(String str) {
        HttpURLConnection conn = null;
        BufferedReader bufferedReader;
        try {
            URLConnection openConnection = new URL(str).openConnection();
            conn = (HttpURLConnection) openConnection;
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "SampleCalendar/1.0 (Flutter Android)");
            // HttpURLConnection throws here for HTTP error statuses, so non-2xx responses also end
            // up returning null.
            InputStream inputStream = conn.getInputStream();
            // The reader is decoded as UTF-8, whatever the server's
            // Content-Type says.
            Charset charset = StandardCharsets.UTF_8;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
        } catch (Exception e) {
            if (conn != null) conn.disconnect();
            return null;
        }
        String result;
        try {
            result = TextStreamsKt.readText(bufferedReader);
        } catch (Throwable errorReadText) {
            // Close the reader, keeping the read failure as the cause
            try {
                CloseableKt.closeFinally(bufferedReader, errorReadText);
                // The rethrow only leads to the catch below, so a read failure always returns
                // null.
                throw errorReadText;
            } catch (Exception e) {
                conn.disconnect();
                return null;
            }
        }
        try {
            bufferedReader.close();
            conn.disconnect();
            // The reader is closed before parsing, so a malformed body still releases the stream
            // before the method returns null.
            return new JSONObject(result);
        } catch (Exception e) {
            return null;
        }
    }

}
