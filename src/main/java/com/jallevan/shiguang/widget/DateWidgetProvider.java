/*
 * Fills a small widget showing today's year and month, the weekday name and the day number, and
 * makes the whole widget open the app's home screen. Every update reads the clock again, so the
 * text follows the current date.
 */
package com.jallevan.shiguang.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import app.calendar.lunar.Info;
import app.calendar.lunar.AppInitializer;

import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;

/** 日期小组件：今日年月、星期与日号。 */
public final class DateWidgetProvider extends AliasRegistry {

    @Override
    public final int layoutId() {
        return R.layout.widget_date;
    }

    @Override
    public final int primaryViewId() {
        return R.id.dateDay;
    }

    @Override
    public final void bindViews(Context ctx,
                                RemoteViews views,
                                int widgetId,
                                int cell,
                                WidgetThemePrefs prefs) {
        LocalDate today = LocalDate.now();
        // The weekday text comes from the lunar info lookup, and an empty string is shown if that
        // lookup returns null.
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), today.getDayOfMonth());

        views.setTextViewText(R.id.dateMonth, today.getYear() + "年 " + today.getMonthValue() + "月");
        views.setTextViewText(R.id.dateWeek, info != null ? info.weekCn : "");
        views.setTextViewText(R.id.dateDay, String.valueOf(today.getDayOfMonth()));
        // The day number always uses this fixed dark color and does not follow the theme
        // preferences.
        views.setTextColor(R.id.dateDay, Color.parseColor("#1A1A1A"));
        // The click is set on the root view, so a tap anywhere in the widget opens the home
        // screen.
        views.setOnClickPendingIntent(R.id.widgetRoot, AliasRegistry.openAppIntent(ctx));
    }

    @Override
    public final boolean hasCardBackground() {
        return true;
    }

    @Override
    public final Boolean isClickable() {
        return true;
    }
}
