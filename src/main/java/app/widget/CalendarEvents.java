/*
 * Reads the app's shared preferences, where event and countdown lists are stored as JSON arrays,
 * and turns them into widget data. loadEvents reads the stored keys in turn and resolves each
 * entry's next date through nextOccurrence, with yearly and until fallbacks. eventDates narrows
 * that result to a date range. countdownItems reads only the countdown key, resolves solar or
 * lunar yearly repeats, and adds day counts, colors and display text. forceRefresh is separate
 * from the data path: it redraws every placed instance of a provider class.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;
import app.calendar.lunar.RawLunar;

/**
 * 小组件通用工具：展开日历与倒数日数据，以及刷新小组件。
 */
public abstract class CalendarEvents {

    // 倒数日色条颜色表（index 0~9）
    public static final int[] eventColors = {
            -7696231, -1750963, -562411, -2379520, -13589396,
            -15555180, -16739841, -7450938, -1491582, -5406888,
    };

    /** from~to（含两端）之间有事件发生的日期集合 */
    public static Set<LocalDate> eventDates(Context context, LocalDate today, LocalDate from, LocalDate to) {
        // Events outside the range are dropped first, so both collectionSizeOrDefault and the
        // appended dates see only in-range events.
        List<WidgetEvent> inRange = new ArrayList<>();
        for (WidgetEvent e : loadEvents(context, today)) {
            if (!e.nextDate.isBefore(from) && !e.nextDate.isAfter(to)) inRange.add(e);
        }
        List<LocalDate> dates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inRange, 10));
        for (WidgetEvent e : inRange) dates.add(e.nextDate);
        return CollectionsKt.toSet(dates);
    }

    /** 日历+倒数日事件列表（下一次发生），排序后返回 */
    public static List<WidgetEvent> loadEvents(Context context, LocalDate today) {
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences",
                Context.MODE_PRIVATE);
        List<WidgetEvent> out = new ArrayList<>();

        // 依次读取各键；读到 widget_feed 后就不再读取其余的键
        boolean isFeed = false;
        // isFeed is set only after the feed key yields a parsable array. A missing or malformed
        // feed still lets the events and countdown keys be read, while a present feed, even an
        // empty array, replaces both.
        for (String key : new String[] {
                "flutter.acme_calendar_widget_feed",
                "flutter.acme_calendar_events",
                "flutter.acme_calendar_countdown",
        }) {
            if (isFeed) break;
            String raw = prefs.getString(key, null);
            if (raw == null) continue;
            JSONArray arr;
            try { arr = new JSONArray(raw); } catch (Exception e) { continue; }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                // Non-object elements, blank titles and dates that are not ISO yyyy-MM-dd are
                // skipped one entry at a time, never failing the whole load.
                if (o == null) continue;
                String title = o.optString("title");
                if (title.length() == 0) continue;
                LocalDate start;
                try {
                    start = LocalDate.parse(o.optString("date"));
                } catch (Exception e) {
                    continue;
                }
                // Null means nextOccurrence fell through its stepDays and repeat branches with a
                // start not after today. Non-yearly past entries are then dropped, while yearly
                // ones advance one year at a time. For example, a Feb 29 start moves to Feb 28 the
                // next year and stays on the 28th, because plusYears clamps to the last valid day.
                LocalDate next = nextOccurrence(start, today, o);
                if (next == null) {
                    if (!o.optBoolean("yearly")) {
                        if (start.isBefore(today)) continue;
                        next = start;
                    } else {
                        next = start;
                        while (next.isBefore(today)) next = next.plusYears(1);
                    }
                }
                LocalDate until = null;
                // Only a 10-character value is parsed as an end date; anything else, or a failed
                // parse, leaves the entry unbounded.
                String untilRaw = o.optString("until");
                if (untilRaw.length() == 10) { try { until = LocalDate.parse(untilRaw); } catch (Exception ig) {} }
                if (until != null && next.isAfter(until)) continue;
                String id = o.optString("id");
                String source = id.startsWith("holiday-") ? "holiday"
                        : (id.startsWith("system-") ? "system" : "custom");
                out.add(new WidgetEvent(title, next, source));
            }
            if (key.endsWith("widget_feed")) isFeed = true;
        }

        // The factory builds its month headers from consecutive events, so it depends on the order
        // returned here.
        return CollectionsKt.sortedWith(out, new EventComparator(new BaseEventComparator(2)));
    }

    /**
     * 从 startInclusive 起第一次发生 ≥ target 的日期（stepDays>0 或 repeat 为 monthly）；
     * startInclusive 晚于 target 时直接返回它；其他情况返回 null。
     */
    public static LocalDate nextOccurrence(LocalDate startInclusive, LocalDate target, JSONObject o) {
        if (startInclusive.isAfter(target)) return startInclusive;
        int step = o.optInt("stepDays", 0);
        if (step > 0) {
            long diff = ChronoUnit.DAYS.between(startInclusive, target);
            // k is the ceiling of diff/step, so the result is the first step multiple on or after
            // target. For example, start on the 1st, target the 10th and step 7 give diff 9, k =
            // (9+6)/7 = 2, result the 15th.
            long k = (diff + step - 1) / step;
            LocalDate d = startInclusive.plusDays(k * step);
            // A Saturday or Sunday (ISO values 6 and 7) rolls forward to Monday, so the result can
            // leave the step pattern.
            if (o.optBoolean("skipWeekend", false)) {
                while (d.getDayOfWeek().getValue() >= 6) d = d.plusDays(1);
            }
            return d;
        }
        String repeat = o.optString("repeat");
        if (Intrinsics.areEqual(repeat, "monthly")) {
            // Keeps the start's day of month, clamped to each month's length, starting in target's
            // month and stepping monthly until not before target. For example, a start on the 31st
            // with a February 10 target in a leap year yields February 29.
            int day = startInclusive.getDayOfMonth();
            int y = target.getYear(), m = target.getMonthValue();
            LocalDate cand = LocalDate.of(y, m, Math.min(day, java.time.YearMonth.of(y, m).lengthOfMonth()));
            while (cand.isBefore(target)) {
                m += 1;
                if (m > 12) { m = 1; y += 1; }
                cand = LocalDate.of(y, m, Math.min(day, java.time.YearMonth.of(y, m).lengthOfMonth()));
            }
            return cand;
        }
        return null;
    }

    /** 刷新指定 Provider 类的全部小组件实例 */
    public static void forceRefresh(Activity activity, Class<?> providerClass) {
        try {
            // A fresh instance is built by reflection on each call, so providerClass needs a
            // no-arg constructor and must be an AliasRegistry. Any reflection, cast or update
            // failure is logged and ends the refresh, skipping the remaining ids.
            AppWidgetManager mgr = AppWidgetManager.getInstance(activity);
            int[] ids = mgr.getAppWidgetIds(new ComponentName(activity, providerClass));
            if (ids == null || ids.length == 0) {
                Log.i("WGT", "forceRefresh " + providerClass.getSimpleName() + ": no ids");
                return;
            }
            Log.i("WGT", "forceRefresh " + providerClass.getSimpleName() + ": " + ids.length + " ids");
            AliasRegistry helper = (AliasRegistry) providerClass.getDeclaredConstructor().newInstance();
            for (int id : ids) helper.updateWidget(activity, mgr, id);
        } catch (Exception e) {
            Log.w("WGT", "forceRefresh " + providerClass.getSimpleName() + " fail: " + e.getMessage());
        }
    }

    /**
     * 读取共享区的倒数日列表并计算剩余天数；未到的排在前，已过去的排在后，最多 80 项。
     * 字段：title, date(ISO), yearly, lunarYearly, until, color。
     */
    public static List<CountdownItem> countdownItems(Context context) {
        // The date comes from the system clock here, not from a caller as in loadEvents.
        LocalDate today = LocalDate.now();
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences",
                Context.MODE_PRIVATE);
        String raw = prefs.getString("flutter.acme_calendar_countdown", null);
        if (raw == null) {
            return EmptyList.INSTANCE;
        }
        JSONArray arr;
        try {
            arr = new JSONArray(raw);
        } catch (Exception e) {
            return EmptyList.INSTANCE;
        }
        List<CountdownItem> out = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            String title = o.optString("title");
            if (title.length() == 0) continue;
            LocalDate start;
            try {
                start = LocalDate.parse(o.optString("date"));
            } catch (Exception e) {
                continue;
            }
            boolean yearly = o.optBoolean("yearly");
            boolean lunar = yearly && o.optBoolean("lunarYearly");
            LocalDate next = nextOccurrence(start, today, o);
            // When nextOccurrence gives null, a non-yearly entry keeps its stored start, so a past
            // date yields negative days and joins the past group.
            if (next == null) {
                if (yearly) {
                    LocalDate sm = null;
                    if (!lunar) {
                        int y = today.getYear();
                        int m0 = start.getMonthValue();
                        // Takes this year's month and day, clamped to the month's length. If that
                        // is already past, it tries next year, but only within 1900..2100;
                        // otherwise sm stays null and start is left as stored.
                        sm = LocalDate.of(y, m0, Math.min(start.getDayOfMonth(), LocalDate.of(y, m0, 1).lengthOfMonth()));
                        if (sm.isBefore(today)) {
                            y += 1; int dom = start.getDayOfMonth();
                            sm = 1900 <= y && y < 2101
                                    ? LocalDate.of(y, m0, Math.min(dom, LocalDate.of(y, m0, 1).lengthOfMonth()))
                                    : null;
                        }
                    } else {
                        // 农历每年：逐年找同一农历月日对应的公历日期，取第一个不早于今天的
                        RawLunar raw2 = AppInitializer.toRawLunar(start.getYear(), start.getMonthValue(), start.getDayOfMonth());
                        // The stored date is converted to a lunar month and day once. Each lunar
                        // year from the one before today's through 2100 is then tried, since a late
                        // lunar month of last year can fall in this January, and the first solar
                        // date not before today wins. Years whose month is shorter than that lunar
                        // day are skipped, and if none fits, start is unchanged.
                        if (raw2 != null) {
                            for (int y = today.getYear() - 1; y < 2101; y++) {
                                int lm = raw2.lMonth, ld = raw2.lDay;
                                AppInitializer.leapMonth(y);
                                if (y == 2100 && lm == 12 && ld > 1) continue;
                                if (y == 1900 && lm == 1 && ld < 31) continue;
                                int mi = lm, nd = AppInitializer.monthDays(y, mi);
                                if (y < 1900 || y > 2100 || ld > nd) continue;
                                int off = 0;
                                // off sums the days of every full year from 1900 up to y, then the
                                // earlier months of y. leapDays is added once, when the loop
                                // reaches the leap month.
                                for (int i2 = 1900; i2 < y; i2++) off += AppInitializer.yearDays(i2);
                                boolean lp = false;
                                for (int i2 = 1; i2 < mi; i2++) {
                                    int lm2 = AppInitializer.leapMonth(y);
                                    if (!lp && 1 <= lm2 && i2 >= lm2) { off += AppInitializer.leapDays(y); lp = true; }
                                    off += AppInitializer.monthDays(y, i2);
                                }
                                LocalDate cand = LocalDate.of(1900, 3, 2).plusDays(off + ld - 31);
                                if (!cand.isBefore(today)) { sm = cand; break; }
                            }
                        }
                    }
                    if (sm != null) start = sm;
                }
            } else {
                start = next;
            }
            LocalDate until = null;
            String untilRaw = o.optString("until");
            if (untilRaw.length() == 10) { try { until = LocalDate.parse(untilRaw); } catch (Exception ig) {} }
            if (until != null && start.isAfter(until)) continue;
            // Negative for past dates, zero for today.
            long days = ChronoUnit.DAYS.between(today, start);
            int cidx = o.optInt("color", 0);
            int color = (cidx >= 0 && cidx < 10) ? eventColors[cidx] : eventColors[0];
            LocalDate d = start;
            Info info = AppInitializer.infoFor(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
            // Without lunar info, getDayOfWeek() % 7 maps Sunday (7) to 0 and Monday to 1, giving
            // a 0-based index into weekdayNames.
            String wd = "(周" + AppInitializer.weekdayNames[info != null ? info.week : d.getDayOfWeek().getValue() % 7] + ")";
            // Lunar entries show lunar month and day names when conversion succeeds; all others
            // show solar month and day. Both are followed by the weekday.
            String dateText = (lunar && info != null) ? info.lunarMonthCn + info.lunarDayCn + wd
                    : d.getMonthValue() + "月" + d.getDayOfMonth() + "日" + wd;
            out.add(new CountdownItem(title, d, days, color, dateText));
        }
        List<CountdownItem> upcoming = new ArrayList<>();
        // Days >= 0, today included, form the upcoming group. Each group is ordered with its own
        // BaseEventComparator mode before the 80 limit applies.
        for (CountdownItem item : out) if (item.days >= 0) upcoming.add(item);
        List<CountdownItem> sortedUpcoming = CollectionsKt.sortedWith(upcoming, new BaseEventComparator(0));
        List<CountdownItem> past = new ArrayList<>();
        for (CountdownItem item : out) if (item.days < 0) past.add(item);
        return CollectionsKt.take(CollectionsKt.plus(sortedUpcoming, CollectionsKt.sortedWith(past, new BaseEventComparator(1))), 80);
    }
}
