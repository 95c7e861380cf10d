/*
 * Labels each day of the month grid with that day's work shift and colors it by shift type. The
 * rotation comes from JSON in Flutter's shared preferences: a pattern name is looked up in
 * ShiftPalette.SHIFT_SCHEMES to get a repeating list of shifts, and a start date anchors it. The
 * result for each date, including null, is cached in the provider instance so the JSON is parsed
 * once per day.
 */
package com.jallevan.shiguang.widget;

import kotlin.Pair;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.calendar.lunar.Cell;
import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

import app.widget.WidgetThemePrefs;
import app.widget.ShiftPalette;
import app.widget.WidgetColors;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 倒班日历：日格显示当日班次（白/早/中/夜/休）并按班次着色。 */
public final class DutyWidgetProvider extends CalendarWidgetProvider {

    /**
     * Maps a date key to the shift name for that day, or null when no shift applies; containsKey
     * keeps cached nulls from being recomputed.
     */
    public final HashMap<String, String> cache = new HashMap<>();

    // 不画事件小圆点
    @Override
    public final boolean showEventDots() {
        return false;
    }

    // 按排班规则算出当日班次（按日期缓存），给出标签与颜色
    @Override
    public final Pair labelFor(Context ctx,
                               Cell c,
                               Info info,
                               int weekNo,
                               boolean isFirstColumn,
                               WidgetThemePrefs prefs,
                               WidgetColors colors) {
        // Days outside the shown month get no shift label and are neither computed nor cached.
        if (!c.inMonth) {
            return new Pair("", colors.getCellTextColor(c.isToday, false, c.isWeekend, false));
        }
        LocalDate d = LocalDate.of(c.year, c.month, c.day);
        String key = AppInitializer.dateKey(c.year, c.month, c.day);
        if (!cache.containsKey(key)) {
            SharedPreferences sp = ctx.getSharedPreferences(
                    "FlutterSharedPreferences", Context.MODE_PRIVATE);
            String main = null;
            String json = sp.getString("flutter.jallevan_calendar_shift", null);
            if (json != null) {
                JSONObject o = null;
                try {
                    o = new JSONObject(json);
                } catch (Exception ignored) {
                }
                if (o != null) {
                    // An unknown or missing pattern name gives a null sequence, so the day ends up
                    // with no label.
                    List<String> seq = (List<String>) ((Map) ShiftPalette.SHIFT_SCHEMES).get(o.optString("pattern"));
                    if (seq != null) {
                        LocalDate start = null;
                        try { start = LocalDate.parse(o.optString("start")); } catch (Exception ignored) {}
                        // Days before the anchor date, or with an unparseable start, get no shift.
                        if (start != null && !d.isBefore(start)) {
                            // The day's offset from the start, taken modulo the sequence length,
                            // selects the shift; with a four-entry sequence and a day ten days
                            // after start, 10 mod 4 = 2 picks the third entry.
                            int idx = (int) Math.floorMod(
                                    ChronoUnit.DAYS.between(start, d), (long) seq.size());
                            main = seq.get(idx);
                        }
                    }
                }
            }
            // Null is stored as well, so days with no shift also skip the preference read on later
            // calls.
            cache.put(key, main);
        }

        String main = cache.get(key);
        if (main == null) {
            return new Pair("", colors.getCellTextColor(c.isToday, true, c.isWeekend, false));
        }
        // The rest-day name is shown alone, while every other shift gets the shift suffix
        // appended, for example "夜" becomes "夜班".
        String label = main.equals("休") ? main : main + "班";
        // 早/白班绿、中班红、夜班蓝，其余灰
        boolean dark = prefs.isDarkMode();
        int color;
        switch (main) {
            case "中":
                color = Color.parseColor(dark ? "#F08A8A" : "#D93B3B");
                break;
            case "夜":
                color = Color.parseColor(dark ? "#8FA8FF" : "#3D5AFE");
                break;
            case "早":
            case "白":
                color = Color.parseColor(dark ? "#7BD184" : "#2E9E4B");
                break;
            default:
                color = Color.parseColor(dark ? "#9EA3AD" : "#8A9099");
                break;
        }
        return new Pair(label, color);
    }
}
