/*
 * Colors a month calendar grid by menstrual cycle phase. getCyclePhase reads the saved cycle JSON
 * (period start dates, period length, cycle length) from Flutter's shared preferences and
 * classifies one in-month day as period, predicted, ovulation, fertile or null. The three
 * overrides (background, day text color, label) each call getCyclePhase for the same cell, so the
 * per-date cache means the JSON is parsed once per day for as long as this provider instance
 * lives.
 */
package com.jallevan.shiguang.widget;

import kotlin.Pair;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;

import app.calendar.lunar.Cell;
import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

import com.jallevan.shiguang.calendar.R;

import app.widget.WidgetThemePrefs;
import app.widget.ShiftPalette;
import app.widget.WidgetColors;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

/** 经期预测：月视图，经期/预测/易孕/排卵染色。 */
public final class CycleWidgetProvider extends CalendarWidgetProvider {

    /**
     * Maps a date key to its phase, or to null when the day has no phase; containsKey is used
     * rather than a null check so that a cached null is not recomputed.
     */
    public final HashMap<String, String> cache = new HashMap<>();

    // 经期日（今天除外）换经期底图
    @Override
    public final Pair getCellBackground(Context ctx, Cell c, WidgetThemePrefs prefs, WidgetColors colors) {
        // Today is excluded so today's own highlight background from the parent class is kept even
        // during a period.
        if (!c.isToday && Intrinsics.areEqual(getCyclePhase(ctx, c), "period")) {
            return new Pair(R.drawable.bg_day_period, 0);
        }
        return super.getCellBackground(ctx, c, prefs, colors);
    }

    // 经期日白字，易孕/排卵按事件色
    @Override
    public final int getDayTextColor(Context ctx, Cell c, Info info, WidgetThemePrefs prefs, WidgetColors colors) {
        if (c.isToday) {
            return super.getDayTextColor(ctx, c, info, prefs, colors);
        }
        String phase = getCyclePhase(ctx, c);
        if (phase != null) {
            switch (phase) {
                case "fertile":
                case "ovulation":
                    return ShiftPalette.getEventColor(phase, prefs.isDarkMode());
                case "period":
                    // -1 is the ARGB int 0xFFFFFFFF, opaque white, which sits on the period
                    // background drawable.
                    return -1;
            }
        }
        return super.getDayTextColor(ctx, c, info, prefs, colors);
    }

    // 阶段标签；经期只在今天的格子里写字
    @Override
    public final Pair labelFor(Context ctx,
                               Cell c,
                               Info info,
                               int weekNo,
                               boolean isFirstColumn,
                               WidgetThemePrefs prefs,
                               WidgetColors colors) {
        String phase = getCyclePhase(ctx, c);
        String label;
        if (phase != null) {
            switch (phase) {
                case "predicted":
                    label = "预计";
                    break;
                case "period":
                    label = c.isToday ? "经期" : "";
                    break;
                case "fertile":
                    label = "易孕";
                    break;
                case "ovulation":
                    label = "排卵";
                    break;
                default:
                    label = "";
                    break;
            }
        } else {
            label = "";
        }
        // Days with no label, including non-today period days, get the ordinary cell text color
        // with no highlight.
        if (label.length() == 0) {
            return new Pair("", colors.getCellTextColor(c.isToday, c.inMonth, c.isWeekend, false));
        }
        int color;
        // A period label only reaches this point for today's cell, so it takes the highlighted
        // text color instead of an event color.
        if (Intrinsics.areEqual(phase, "period")) {
            color = colors.getCellTextColor(c.isToday, true, c.isWeekend, true);
        } else {
            color = ShiftPalette.getEventColor(phase, prefs.isDarkMode());
        }
        return new Pair(label, color);
    }

    // 当月日期的周期阶段（period / predicted / ovulation / fertile，否则 null），按日期缓存
    public final String getCyclePhase(Context ctx, Cell c) {
        // Out-of-month cells return null before anything is cached, so they never fill the cache.
        if (!c.inMonth) return null;
        String key = AppInitializer.dateKey(c.year, c.month, c.day);
        if (cache.containsKey(key)) return cache.get(key);

        LocalDate d = LocalDate.of(c.year, c.month, c.day);
        String result = null;
        // Only a missing key, JSON that fails to parse, or an absent or empty "starts" array
        // leaves result null; that null is still cached below.
        SharedPreferences sp = ctx.getSharedPreferences(
                "FlutterSharedPreferences", Context.MODE_PRIVATE);
        String json = sp.getString("flutter.jallevan_calendar_cycle", null);
        if (json != null) {
            JSONObject o = null;
            try {
                o = new JSONObject(json);
            } catch (Exception ignored) {
            }
            if (o != null) {
                JSONArray arr = o.optJSONArray("starts");
                if (arr != null) {
                    List<LocalDate> starts = new ArrayList<>(arr.length());
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            // Entries that are not ISO dates are dropped silently rather than
                            // failing the whole day.
                            starts.add(LocalDate.parse(arr.optString(i)));
                        } catch (Exception ignored) {}
                    }
                    if (!starts.isEmpty()) {
                        // Sorting makes the last element the latest start and makes every
                        // consecutive gap below non-negative.
                        Collections.sort(starts);
                        // Out-of-range values are pulled into range, for example a stored period
                        // of 0 becomes 2 and a cycle of 60 becomes 45.
                        int period = RangesKt.coerceIn(o.optInt("period", 5), 2, 10);
                        int cycle = RangesKt.coerceIn(o.optInt("cycle", 28), 21, 45);
                        // With two or more starts, the stored cycle length is replaced by the mean
                        // gap of the last seven starts (at most six gaps); for example starts on
                        // Jan 1, Jan 29 and Feb 28 give gaps 28 and 30, so cycle = round(58 / 2) =
                        // 29.
                        if (starts.size() >= 2) {
                            List<LocalDate> recent = starts.size() > 7
                                    ? starts.subList(starts.size() - 7, starts.size()) : starts;
                            long sum = 0;
                            for (int i = 1; i < recent.size(); i++)
                                sum += ChronoUnit.DAYS.between(recent.get(i - 1), recent.get(i));
                            cycle = RangesKt.coerceIn((int) Math.round((double) sum / (recent.size() - 1)), 21, 45);
                        }
                        boolean period_hit = false;
                        for (LocalDate s : starts) {
                            // Each period covers [start, start + period), so start Mar 1 with
                            // period 5 covers Mar 1 to Mar 5.
                            if (!d.isBefore(s) && d.isBefore(s.plusDays(period))) {
                                period_hit = true;
                                break;
                            }
                        }
                        if (period_hit) {
                            result = "period";
                        } else {
                            // 从最后一次开始日起往后推 24 个周期
                            List<LocalDate> predicted = new ArrayList<>(24);
                            if (starts.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            // Predictions begin one cycle after the latest recorded start; with
                            // cycle 29 and last start Feb 28, the first predicted start is Mar 28,
                            // then Apr 26, and so on for 24 starts.
                            LocalDate next = starts.get(starts.size() - 1);
                            for (int i = 0; i < 24; i++) {
                                next = next.plusDays(cycle);
                                predicted.add(next);
                            }
                            boolean predicted_hit = false;
                            for (LocalDate p : predicted) {
                                if (!d.isBefore(p) && d.isBefore(p.plusDays(period))) {
                                    predicted_hit = true;
                                    break;
                                }
                            }
                            if (predicted_hit) {
                                result = "predicted";
                            } else {
                                // Ovulation is 14 days before each real or predicted start, and
                                // the fertile window runs from 5 days before to 1 day after it;
                                // for a start on Apr 29, Apr 15 is ovulation and Apr 10 to 16 are
                                // fertile. The loop stops at the first start that matches, so a
                                // day in two windows takes the label from the earlier start.
                                List<LocalDate> each = CollectionsKt.plus(starts, predicted);
                                for (LocalDate s : each) {
                                    LocalDate ovulation = s.minusDays(14);
                                    if (d.equals(ovulation)) { result = "ovulation"; break; }
                                    if (!d.isBefore(ovulation.minusDays(5)) && !d.isAfter(ovulation.plusDays(1))) {
                                        result = "fertile";
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        cache.put(key, result);
        // Returns the value just stored, which equals result.
        return cache.get(key);
    }

}
