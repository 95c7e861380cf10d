/*
 * Renders a pageable month grid, where monthOffset shifts away from the current month. The header
 * shows the month, a lunar summary taken from day 15 and an optional weather snapshot. Forty-two
 * cells are built from leading previous-month days, the month itself and trailing next-month days,
 * and only the rows the month needs are shown. Each visible cell gets its day number, a sub-label
 * and color from labelFor, a number color from getDayTextColor, backgrounds from getCellBackground,
 * an event dot and a click that opens MainActivity on that date.
 */
package com.jallevan.shiguang.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Cell;
import app.calendar.lunar.Info;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import kotlin.Pair;

import app.widget.AliasRegistry;
import app.widget.CalendarEvents;
import app.widget.WidgetColors;
import app.widget.WidgetThemePrefs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 月历 widget：
 *  · 顶部：月份 / 刷新 / +
 *  · 展示当月 6×7 格子（42 天），上月/下月日期置灰
 */
public class CalendarWidgetProvider extends AliasRegistry {
    public final int layoutRes;
    public final boolean themeColorsSupported;
    public final boolean pagingSupported;

    public CalendarWidgetProvider() {
        layoutRes = R.layout.widget_calendar;
        themeColorsSupported = true;
        pagingSupported = true;
    }

    @Override
    public final int layoutId() {
        return layoutRes;
    }

    @Override
    public final boolean supportsThemeColors() {
        return themeColorsSupported;
    }

    @Override
    public final boolean hasCardBackground() {
        return false;
    }

    @Override
    public final boolean supportsPaging() {
        return pagingSupported;
    }

    /**
     * getIdentifier returns 0 when no view of that name exists, and callers treat 0 as absent and
     * skip that view.
     */
    public static int findIdByName(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    /**
     * Returns false only for CycleWidgetProvider instances, so that subclass never shows event
     * dots.
     */
    public boolean showEventDots() {
        return !(this instanceof CycleWidgetProvider);
    }

    @Override
    public final void bindViews(Context context, RemoteViews rv, int widgetId,
                                int monthOffset, WidgetThemePrefs prefs) {
        // Offset -1 in March gives February 1; only the year and month of this date are used
        // afterwards.
        LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(monthOffset);
        int year = first.getYear(), month = first.getMonthValue();
        WidgetColors scheme = new WidgetColors(prefs);
        rv.setTextViewText(R.id.yeguMonth, year + "年" + month + "月");
        Info s = AppInitializer.infoFor(year, month, 15);
        rv.setTextViewText(R.id.yeguLunar, s != null ? s.gzYear + "年 " + s.lunarMonthCn : "");
        rv.setTextColor(R.id.yeguMonth, scheme.primaryColor);
        rv.setTextColor(R.id.yeguLunar, scheme.hintColor);
        rv.setTextColor(R.id.yeguRefresh, scheme.mutedColor);
        rv.setTextColor(R.id.yeguAdd, scheme.mutedColor);
        rv.setInt(R.id.yeguDivider, "setBackgroundColor", scheme.faintColor);

        // 天气摘要
        int weatherMode = prefs.getIntPref("widgetWeather", 0);
        String snapshot = ((SharedPreferences) prefs.prefs).getString("weatherText", "");
        if (snapshot == null)  snapshot = "";
        // Weather text appears only when the widgetWeather pref is 1 and a non-empty snapshot is
        // stored; a null stored value was already turned into empty above.
        if(weatherMode == 1 && snapshot.length() > 0) {
            rv.setTextViewText(R.id.yeguWeather, snapshot);
            rv.setTextColor(R.id.yeguWeather, scheme.hintColor);
            rv.setViewVisibility(R.id.yeguWeather, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.yeguWeather, View.GONE);
        }

        // weekday header
        for (int i = 0; i < 7; i++) {
            int id = findIdByName(context, "yweek" + i);
            if (id != 0) {
                // Header slot i shows weekday (weekStart + i) % 7, and indices 0 and 6 take the
                // weekend color, in the same Sunday-as-0 numbering used for firstJs below.
                int weekIdx = (prefs.getWeekStart() + i) % 7;
                rv.setTextViewText(id, AppInitializer.weekdayNames[weekIdx]);
                int c = (weekIdx == 0 || weekIdx == 6)
                        ? prefs.getWeekendColor() : scheme.secondaryColor;
                rv.setTextColor(id, c);
            }
        }

        int weekStart = prefs.getWeekStart();
        LocalDate monthFirst = LocalDate.of(year, month, 1);
        // ISO values run from Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0, giving a
        // Sunday-first index from 0 to 6.
        int firstJs = monthFirst.getDayOfWeek().getValue() % 7;
        // Days borrowed from the previous month: a month starting on Wednesday (3) with a Monday
        // week start (1) gets (3 - 1 + 7) % 7 = 2 leading cells.
        int leading = (firstJs - weekStart + 7) % 7;
        int daysInMonth = monthFirst.lengthOfMonth();
        LocalDate today = LocalDate.now();

        // 42 格：上月补位 + 当月 + 下月补位
        List<Cell> cells = new ArrayList<>(42);
        // Counts down so the borrowed days are added oldest first.
        for (int back = leading; back > 0; back--) {
            cells.add(AppInitializer.cellFor(monthFirst.minusDays(back), false, today, weekStart));
        }
        for (int day = 1; day <= daysInMonth; day++) {
            cells.add(AppInitializer.cellFor(LocalDate.of(year, month, day), true, today, weekStart));
        }
        LocalDate monthLast = LocalDate.of(year, month, daysInMonth);
        long ahead = 1L;
        // Next-month days pad the list to exactly 42 whatever the month's length, so index i
        // always matches view ycell i.
        while (cells.size() < 42) {
            cells.add(AppInitializer.cellFor(monthLast.plusDays(ahead), false, today, weekStart));
            ahead++;
        }

        // 决定显示多少行
        int rows = (leading + daysInMonth + 6) / 7;
        LocalDate rangeFrom = LocalDate.of(year, month, 1);
        // Events are fetched only for the shown month, so padding cells from neighbouring months
        // never get a dot; a failed fetch leaves the set empty.
        LocalDate rangeTo = rangeFrom.withDayOfMonth(rangeFrom.lengthOfMonth());
        // 失败时返回空集合，日历格仅丢失事件小点，月历本身继续显示。
        Set<LocalDate> eventDates;
        try {
            eventDates = CalendarEvents.eventDates(
                    context, LocalDate.now(), rangeFrom, rangeTo);
        } catch (Exception e) {
            Log.w("WGT", "eventDates 失败：" + e.getClass().getSimpleName());
            eventDates = EmptySet.INSTANCE;
        }

        for (int r = 0; r < 6; r++) {
            int rowId = findIdByName(context, "yrow" + r);
            if (rowId != 0) {
                rv.setViewVisibility(rowId, r < rows ? View.VISIBLE : View.GONE);
            }
        }

        // Week numbers follow the week-start pref, where 0 means Sunday and any other value
        // Monday. With a one-day minimum, the week that holds January 1 is week 1.
        WeekFields wf = WeekFields.of(prefs.getWeekStart() == 0 ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY, 1);

        for (int i = 0; i < 42; i++) {
            int row = i / 7;
            Cell c = cells.get(i);
            int cid = findIdByName(context, "ycell" + i + "wrap");
            int tid = findIdByName(context, "ycell" + i);
            int sid = findIdByName(context, "ysub" + i);
            int did = findIdByName(context, "ydot" + i);

            int inner = findIdByName(context, "ycell" + i + "inner");
            // A cell missing its wrapper or its day text view is skipped entirely.
            if (cid == 0 || tid == 0) continue;
            // Cells in hidden rows are hidden as well, so they take no space.
            if (row >= rows) {
                rv.setViewVisibility(cid, View.GONE);
                continue;
            }
            rv.setViewVisibility(cid, View.VISIBLE);

            Info info = AppInitializer.infoFor(c.year, c.month, c.day);
            boolean isFirstColumn = (i % 7) == 0;
            int weekNoValue = LocalDate.of(c.year, c.month, c.day)
                    .get(wf.weekOfWeekBasedYear());
            Pair label = labelFor(context, c, info, weekNoValue, isFirstColumn, prefs, scheme);

            rv.setTextViewText(tid, String.valueOf(c.day));
            Pair backgrounds = getCellBackground(context, c, prefs, scheme);
            // Both backgrounds are always applied, and a value of 0 clears the background
            // resource.
            rv.setInt(tid, "setBackgroundResource", ((Number) backgrounds.getFirst()).intValue());
            rv.setInt(inner, "setBackgroundResource", ((Number) backgrounds.getSecond()).intValue());

            if (sid != 0) {
                rv.setTextViewText(sid, (CharSequence) label.getFirst());
            }
            rv.setTextColor(tid, getDayTextColor(context, c, info, prefs, scheme));
            if (sid != 0) {
                rv.setTextColor(sid, ((Number) label.getSecond()).intValue());
            }

            if (did != 0) {
                boolean hasEv = showEventDots()
                        && eventDates.contains(LocalDate.of(c.year, c.month, c.day));
                // Today's cell never shows a dot even when it has events; the accent tint is set
                // whenever events exist.
                rv.setViewVisibility(did, hasEv && !c.isToday ? View.VISIBLE : View.GONE);
                if (hasEv) rv.setInt(did, "setColorFilter", prefs.getAccentColor());
            }

            String dateStr = String.format("%04d-%02d-%02d",
                    c.year, c.month, c.day);
            Intent intent = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("openDay", dateStr);
            // The date string's hash is the request code, so each day gets its own PendingIntent.
            // Intents that differ only in extras would otherwise match and share one, and
            // FLAG_UPDATE_CURRENT refreshes its openDay extra.
            PendingIntent pi = PendingIntent.getActivity(
                    context, dateStr.hashCode(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(cid, pi);
        }

        // click targets
        rv.setOnClickPendingIntent(R.id.yeguMonth,
                monthOffset == 0 ? AliasRegistry.openAppIntent(context) : refreshIntent(context, widgetId));
        rv.setOnClickPendingIntent(R.id.yeguRefresh, refreshIntent(context, widgetId));
        rv.setOnClickPendingIntent(R.id.yeguAdd, AliasRegistry.openSectionIntent(context, "events"));
        rv.setOnClickPendingIntent(R.id.widgetRoot, AliasRegistry.openAppIntent(context));
    }

    // ---- label / 颜色 / 背景策略 -----------------------------------------

    public Pair labelFor(Context ctx, Cell c, Info info, int weekNo,
                         boolean isFirstColumn, WidgetThemePrefs prefs, WidgetColors scheme) {
        // Returns the sub-label paired with its color; hasTermOrFestival only feeds the color
        // choice and reads info.term without a null check.
        boolean hasTermOrFestival = info != null &&
                ((info.term.length() > 0) || !info.festivals.isEmpty());
        String label;
        if (info == null) {
            label = "";
        } else {
            List<String> festivals = info.festivals;
            String term = info.term;
            // Label order: solar term, then the first festival, then in dark mode the week number
            // on the first column (for example 第05周), then the lunar month name on lunar day 1 and
            // the lunar day otherwise.
            if (term.length() > 0) {
                label = term;
            } else if (!festivals.isEmpty()) {
                label = (String) CollectionsKt.first(festivals);
            } else if (isFirstColumn && !scheme.lightMode) {
                label = "第" + String.format("%02d", weekNo) + "周";
            } else {
                label = (info.lunarDay == 1) ? info.lunarMonthCn : info.lunarDayCn;
            }
        }
        Integer color = scheme.getCellTextColor(c.isToday, c.inMonth, c.isWeekend, hasTermOrFestival);
        return new Pair(label, color);
    }

    public int getDayTextColor(Context ctx, Cell c, Info info, WidgetThemePrefs prefs, WidgetColors scheme) {
        boolean light = scheme.lightMode;
        // In light mode today's number is white, out-of-month days are grey and in-month days take
        // the weekend or primary text color. In dark mode every number is white, with out-of-month
        // days at partial alpha (0x99).
        if (c.isToday && light) return 0xFFFFFFFF;
        if (light) {
            return !c.inMonth ? 0xFFC9C9C9 : (c.isWeekend
                    ? scheme.prefs.getWeekendColor()
                    : scheme.prefs.getTextPrimaryColor());
        } else {
            if (!c.inMonth) return 0x99FFFFFF;
            return 0xFFFFFFFF;
        }
    }

    public Pair getCellBackground(Context ctx, Cell c,
                                  WidgetThemePrefs prefs, WidgetColors scheme) {
        // Returns a pair of resource ids, first for the cell and second for the inner view. Only
        // today's cell gets one: the themed background in light mode or the ring drawable in dark
        // mode, and 0 means none.
        int cellBg = 0, innerBg = 0;
        if (scheme.lightMode) {
            if (c.isToday) cellBg = prefs.getBackgroundRes();
        } else {
            if (c.isToday) innerBg = R.drawable.bg_yegu_today_ring;
        }
        return new Pair(cellBg, innerBg);
    }
}
