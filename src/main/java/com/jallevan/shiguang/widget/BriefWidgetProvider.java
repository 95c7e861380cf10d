/*
 * Fills a compact widget with today's month and day, the Chinese weekday name and a lunar date,
 * and colors each line from the theme prefs. The weekday and lunar lines are empty when
 * AppInitializer has no Info for today.
 */
package com.jallevan.shiguang.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;

public final class BriefWidgetProvider extends AliasRegistry {
    public final int layoutRes;
    public final int primaryView;

    public BriefWidgetProvider() {
        layoutRes = R.layout.widget_brief;
        primaryView = R.id.briefDate;
    }

    @Override
    public final int layoutId() {
        return layoutRes;
    }

    @Override
    public final int primaryViewId() {
        return primaryView;
    }

    @Override
    public final void bindViews(Context context, RemoteViews rv, int widgetId,
                                int monthOffset, WidgetThemePrefs prefs) {
        LocalDate today = LocalDate.now();
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), today.getDayOfMonth());

        // Month and day are not padded, for example 3月5日.
        rv.setTextViewText(R.id.briefDate, today.getMonthValue() + "月" + today.getDayOfMonth() + "日");
        rv.setTextColor(R.id.briefDate, prefs.getAccentColor());

        rv.setTextViewText(R.id.briefWeek, info != null ? info.weekCn: "");
        rv.setTextColor(R.id.briefWeek, prefs.getTextSecondaryColor());

        String str = "";
        if (info != null) {
            int day = info.lunarDay; String month = info.lunarMonthCn;
            // On lunar day 1 the month name stands alone; on any other day the lunar day name
            // follows it.
            str = (day == 1 ? month : (month + info.lunarDayCn));
        }
        rv.setTextViewText(R.id.briefLunar, str);
        rv.setTextColor(R.id.briefLunar, prefs.getTextColor());

        PendingIntent pi = AliasRegistry.openAppIntent(context);
        // One PendingIntent is attached to both the root and the date text, so a tap on either
        // opens the app.
        rv.setOnClickPendingIntent(R.id.widgetRoot, pi);
        rv.setOnClickPendingIntent(R.id.briefDate, pi);
    }
}
