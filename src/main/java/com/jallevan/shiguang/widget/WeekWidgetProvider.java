/*
 * Draws a one-row week strip around today: a header with year and month, and the lunar year and
 * month, then seven day columns, each with a weekday label, date number, lunar or festival text
 * and an event dot. The week begins on the preferred start weekday. Each column's view ids are
 * looked up by name at runtime, so a layout may leave some of them out. Theme colors and today's
 * highlight come from WidgetThemePrefs, and a tap on the root or the header opens the home screen.
 */
package com.jallevan.shiguang.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import kotlin.collections.CollectionsKt;

import app.calendar.lunar.Info;
import app.calendar.lunar.AppInitializer;

import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.CalendarEvents;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Set;

/**
 * 周视图：本周 7 天横排（日期圈+农历/标签+事件点），整张可点→主界面——单一动作；
 * 换皮靠 {@link WidgetThemePrefs} 的文字/强调色 + 圆底 drawable。
 */
public final class WeekWidgetProvider extends AliasRegistry {

    @Override
    public final int layoutId() {
        return R.layout.widget_week;
    }

    @Override
    public final int primaryViewId() {
        return R.id.weekMonth;
    }

    @Override
    public final void bindViews(Context ctx,
                                RemoteViews views,
                                int widgetId,
                                int cell,
                                WidgetThemePrefs prefs) {
        // The raw preferences are read directly for the "todayText" color, which has no getter in
        // WidgetThemePrefs.
        SharedPreferences sp = (SharedPreferences) prefs.prefs;
        LocalDate today = LocalDate.now();
        int weekStartDow = prefs.getWeekStart(); // 0=日 … 6=六
        // getValue runs from Monday = 1 to Sunday = 7, and "% 7" maps Sunday to 0 to match the 0 =
        // Sunday convention. For example, on a Wednesday (3) with Monday (1) as week start, (3 - 1
        // + 7) % 7 = 2, so the week begins two days back.
        LocalDate weekStart = today.minusDays(((today.getDayOfWeek().getValue() % 7) - weekStartDow + 7) % 7);

        views.setTextViewText(R.id.weekMonth,
                today.getYear() + "年" + today.getMonthValue() + "月");
        views.setTextColor(R.id.weekMonth, prefs.getTextPrimaryColor());

        // The lunar header is looked up for the 15th of the current month, not for today.
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), 15);
        views.setTextViewText(R.id.weekLunar, info != null
                ? info.gzYear + "年 " + info.lunarMonthCn : "");
        views.setTextColor(R.id.weekLunar, prefs.getTextColor());

        // The set holds the days in the shown week that have events, and each column checks
        // membership in it below.
        Set<LocalDate> events = CalendarEvents.eventDates(
                ctx, today, weekStart, weekStart.plusDays(6));

        for (int i = 0; i < 7; i++) {
            LocalDate day = weekStart.plusDays(i);
            // getIdentifier returns 0 when the layout has no such id, and every block below skips
            // a view whose id is 0.
            int did = ctx.getResources().getIdentifier("wday" + i, "id", ctx.getPackageName());
            int lid = ctx.getResources().getIdentifier("wlunar" + i, "id", ctx.getPackageName());
            int tid = ctx.getResources().getIdentifier("wlabel" + i, "id", ctx.getPackageName());
            int bid = ctx.getResources().getIdentifier("wbar" + i, "id", ctx.getPackageName());
            Info li = AppInitializer.infoFor(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
            // 按第 i 格实际对应的星期判周末
            int dow = (prefs.getWeekStart() + i) % 7; // 0=日,6=六
            boolean weekend = dow == 0 || dow == 6;

            if (tid != 0) {
                views.setTextViewText(tid, AppInitializer.weekdayNames[dow]);
                views.setTextColor(tid, weekend ? prefs.getWeekendColor() : prefs.getTextColor());
            }
            if (did != 0) {
                views.setTextViewText(did, String.valueOf(day.getDayOfMonth()));
                // Today's number uses the stored "todayText" color, which is white (-1) when the
                // key is unset.
                views.setTextColor(did, day.equals(today)
                        ? sp.getInt("todayText", -1)
                        : weekend ? prefs.getWeekendColor()
                                : prefs.getTextPrimaryColor());
                // Only today's number gets the background circle; passing 0 removes the background
                // from every other day.
                views.setInt(did, "setBackgroundResource",
                        day.equals(today) ? prefs.getBackgroundRes() : 0);
            }
            if (lid != 0) {
                String text;
                boolean festive = false;
                if (li == null) {
                    text = "";
                } else {
                    ArrayList<String> fl = li.festivals;
                    // Text priority is the solar term first, then the first festival, then the
                    // lunar day; only terms and festivals get the accent color.
                    if (li.term.length() > 0) {
                        text = li.term; festive = true;
                    } else if (!fl.isEmpty()) {
                        text = (String) CollectionsKt.first(fl); festive = true;
                    } else {
                        // 初一显示月名，其余显示农历日
                        text = li.lunarDay == 1 ? li.lunarMonthCn : li.lunarDayCn;
                    }
                }
                views.setTextViewText(lid, text);
                // 今天的颜色优先于节日/节气着色
                views.setTextColor(lid, day.equals(today)
                        ? sp.getInt("todayText", -1)
                        : festive ? prefs.getAccentColor()
                                : weekend ? prefs.getWeekendColor() : prefs.getTextColor());
            }
            if (bid != 0) {
                boolean has = events.contains(day);
                // Today never shows a dot even when it has events, and the tint is applied only to
                // days that have events.
                views.setViewVisibility(bid, (has && !day.equals(today))
                        ? View.VISIBLE : View.GONE);
                if (has) views.setInt(bid, "setColorFilter", prefs.getAccentColor());
            }
        }

        // A single pending intent serves both the root and the header, so either tap opens the
        // home screen.
        PendingIntent open = AliasRegistry.openAppIntent(ctx);
        views.setOnClickPendingIntent(R.id.widgetRoot, open);
        views.setOnClickPendingIntent(R.id.weekMonth, open);
    }
}
