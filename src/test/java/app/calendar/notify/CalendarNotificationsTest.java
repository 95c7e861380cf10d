/*
 * Robolectric tests of CalendarNotifications: the ongoing week-strip notification (id 20840) and
 * its two alarms, the daily quote reminder (id 20843), and the event reminders read from the
 * "jallevan_reminder" preferences. The daily reminder reads its quote from a local ApiServer, then
 * from a cached quote, then from a fixed text. All tests share the application context and the
 * shadow alarm and notification managers, so they can inspect alarms and fire them without real
 * time passing. tearDown clears the API system property and stops any server a test left running,
 * so the next test cannot reach a stopped or stale address.
 */
package app.calendar.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;
import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets tests list, peek at and fire scheduled alarms directly.
     */
    private final ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
    private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notes = shadowOf(nm);
    /**
     * Only the daily-reminder test starts a server; it stays null otherwise, which is why tearDown
     * checks it.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        System.clearProperty("shiguang.calendarApi");
        if (server != null) {
            server.stop();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Stores weekStart in the widget theme preferences before enabling, so the strip is built for
     * that week start. It then inflates the posted RemoteViews into a real View so text and
     * visibility can be read. This throws if nothing was posted under 20840.
     */
    private View postStrip(int weekStart) {
        ctx.getSharedPreferences("example_widget_theme", 0).edit().putInt("weekStart", weekStart).commit();
        CalendarNotifications.setCalendarNotificationEnabled(ctx, true);
        return notes.getNotification(20840).contentView.apply(ctx, null);
    }

    /**
     * Uses the system zone so the value is on the same basis as alarm trigger times.
     */
    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void calendarStripShowsTheWeekAndEitherAlarmRepostsIt() {
        View strip = postStrip(1);
        LocalDate today = LocalDate.now();
        // getValue is 1 for Monday through 7 for Sunday, so a Thursday (4) steps back 3 days to
        // that week's Monday.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            // The names array is read at (i + 1) % 7, so column 0 (Monday) reads index 1 and
            // column 6 (Sunday) wraps to index 0.
            assertEquals(AppInitializer.weekdayNames[(i + 1) % 7], text(strip, CalendarNotifications.weekdayIds[i]));
            assertEquals(String.valueOf(d.getDayOfMonth()), text(strip, CalendarNotifications.numberIds[i]));
            assertEquals(d.equals(today) ? View.VISIBLE : View.GONE, strip.findViewById(CalendarNotifications.circleIds[i]).getVisibility());
            Info info = AppInitializer.infoFor(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            if (i > 0) {
                assertEquals(info.label, text(strip, CalendarNotifications.lunarIds[i]));
            }
        }
        // Uses week start 1, the same value postStrip(1) stored, so the sub text must begin with
        // "第<week>周 · ".
        int week = AppInitializer.weekNumber(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 1);
        String subText = notes.getNotification(20840).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString();
        assertTrue(subText, subText.startsWith("第" + week + "周 · "));

        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        assertEquals(2, armed.size());
        // The first alarm is one minute past the coming midnight, for example 00:01 tomorrow.
        long midnight = millis(today.plusDays(1).atStartOfDay().plusMinutes(1));
        assertTrue(armed.stream().anyMatch(a -> a.triggerAtTime == midnight));
        // The other alarm is due within 61 s of now, so the strip is refreshed about once a
        // minute.
        assertTrue(armed.stream().anyMatch(a -> a.triggerAtTime - System.currentTimeMillis() <= 61000));
        for (ShadowAlarmManager.ScheduledAlarm alarm : armed) {
            // The notification is cancelled first, so the assertion below proves that this
            // receiver call posted it again.
            nm.cancel(20840);
            new com.jallevan.shiguang.CalendarNotifyReceiver().onReceive(ctx, shadowOf(alarm.operation).getSavedIntent());
            assertNotNull(notes.getNotification(20840));
            // Still exactly two alarms after each delivery, so the receiver re-arms both rather
            // than adding new ones.
            assertEquals(2, alarms.getScheduledAlarms().size());
        }

        // Disabling must remove the notification and cancel both alarms.
        CalendarNotifications.setCalendarNotificationEnabled(ctx, false);
        assertNull(notes.getNotification(20840));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Fires the daily alarm and waits for the background thread to post its quote. */
    private String fireDaily() throws Exception {
        // Cancelling first means the wait loop below succeeds only on the notification this firing
        // posts.
        nm.cancel(20843);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        // The quote is posted from a background thread, so this polls up to 200 times at 25 ms
        // (about 5 s). Each pass idles the main looper so that posted work runs.
        for (int i = 0; i < 200 && notes.getNotification(20843) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no quote notification", notes.getNotification(20843));
        // The next occurrence is armed again once the alarm has fired
        assertEquals(alarm.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime);
        return notes.getNotification(20843).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyReminderPostsTheServerQuoteThenTheCachedOne() throws Exception {
        // Port 0 lets the server take any free port; the system property then points the app's
        // calendar API at it.
        server = ApiServer.start(0, Path.of("stubs/server/data"));
        System.setProperty("shiguang.calendarApi", "http://127.0.0.1:" + server.port());
        // Two hours ahead with seconds and nanos cleared, so the alarm falls later today and
        // matches millis(at) exactly.
        LocalDateTime at = LocalDateTime.now().plusHours(2).withSecond(0).withNano(0);
        CalendarNotifications.setDailyReminder(ctx, true, at.getHour(), at.getMinute());
        assertEquals(millis(at), alarms.peekNextScheduledAlarm().triggerAtTime);

        List<String> quotes = Files.readAllLines(Path.of("stubs/server/data/quotes.txt"));
        // Calendar counts Sunday as 1 and Monday as 2, so (DAY_OF_WEEK + 5) % 7 gives 0 for Monday
        // and 6 for Sunday. quotes.txt therefore holds one line per weekday, starting with Monday.
        assertEquals(quotes.get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7), fireDaily());

        // The almanac quote is what the cache keeps
        String almanac = CalendarNotifications.loadTodayQuote(ctx);
        // With the server gone the fetch fails, so the reminder must fall back to the cached
        // almanac quote.
        server.stop();
        server = null;
        assertEquals(almanac, fireDaily());

        // With the cached quote removed as well, only the fixed built-in text remains.
        ctx.getSharedPreferences("jallevan_calendar", 0).edit().remove("reminder_last_quote").commit();
        assertEquals("今天也要好好生活", fireDaily());
    }

    @Test
    public void dailyReminderAtAPassedTimeIsArmedForTomorrow() {
        // A time equal to the current minute counts as passed, so the alarm moves to the same time
        // tomorrow.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        CalendarNotifications.setDailyReminder(ctx, true, now.getHour(), now.getMinute());
        assertEquals(millis(now.plusDays(1)), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    /**
     * Builds one reminder entry; a notifId of 0 leaves the key out entirely.
     */
    private static JSONObject item(long at, int notifId, String title) throws Exception {
        JSONObject o = new JSONObject().put("at", at).put("title", title).put("body", title + " body").put("dateKey", "2031-05-06");
        return notifId == 0 ? o : o.put("notifId", notifId);
    }

    @Test
    public void eventReminderShowsItsTextAndOpensItsDay() throws Exception {
        // One hour ahead, so the scheduler treats the item as upcoming.
        JSONArray items = new JSONArray().put(item(System.currentTimeMillis() + 3_600_000L, 7001, "牙医"));
        ctx.getSharedPreferences("jallevan_reminder", 0).edit().putString("items", items.toString()).commit();
        CalendarNotifications.scheduleEventReminders(ctx);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = notes.getNotification(7001);
        assertEquals("shiguang_event_reminder", n.getChannelId());
        assertEquals("牙医", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("牙医 body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity with openDay set to the item's dateKey.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2031-05-06", open.getStringExtra("openDay"));
    }

    @Test
    public void eventRemindersSkipPastAndIdlessItems() throws Exception {
        long future = System.currentTimeMillis() + 3_600_000L;
        // The items are one past (1 s ago), one future without an id and one future with id 3.
        JSONArray items = new JSONArray().put(item(System.currentTimeMillis() - 1000L, 1, "past"))
                .put(item(future, 0, "no id")).put(item(future, 3, "kept"));
        ctx.getSharedPreferences("jallevan_reminder", 0).edit().putString("items", items.toString()).commit();
        CalendarNotifications.scheduleEventReminders(ctx);
        // Only the item with id 3 gets an alarm, and "codes" records only that id.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("3", ctx.getSharedPreferences("jallevan_reminder", 0).getString("codes", null));
    }
}
