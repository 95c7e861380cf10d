/*
 * Fills a large-number date widget with the Chinese weekday, the day of month and the month. When
 * widget style 0 is selected, it also swaps the root background for a drawable chosen by the
 * theme's accent id. A tap anywhere opens the home screen.
 */
package com.jallevan.shiguang.widget;

import kotlin.NoWhenBranchMatchedException;

import android.content.Context;
import android.widget.RemoteViews;

import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;

/**
 * 数字日历：星期、日号与月份；样式 0 时按强调色换底图。
 */
public final class NumberWidgetProvider extends AliasRegistry {

    @Override
    public final int layoutId() {
        return R.layout.widget_number;
    }

    @Override
    public final int primaryViewId() {
        return R.id.numDay;
    }

    @Override
    public final void bindViews(Context ctx,
                                RemoteViews views,
                                int widgetId,
                                int cell,
                                WidgetThemePrefs prefs) {
        LocalDate today = LocalDate.now();

        // 样式 0：按强调色选底图
        if (prefs.getWidgetStyle() == 0) {
            int bg;
            // An unrecognized accent id falls back to the teal background. Styles other than 0
            // leave whatever background the layout already has.
            switch (prefs.getAccentId()) {
                case "purple": bg = R.drawable.bg_number_purple; break;
                case "rose":   bg = R.drawable.bg_number_rose; break;
                case "orange": bg = R.drawable.bg_number_orange; break;
                case "blue":   bg = R.drawable.bg_number_blue; break;
                case "indigo": bg = R.drawable.bg_number_indigo; break;
                case "slate":  bg = R.drawable.bg_number_slate; break;
                case "forest": bg = R.drawable.bg_number_forest; break;
                case "coral":  bg = R.drawable.bg_number_coral; break;
                default:       bg = R.drawable.bg_number_teal; break;
            }
            views.setInt(R.id.widgetRoot, "setBackgroundResource", bg);
        }

        String zh;
        // The weekday is mapped in code to a fixed "周" form instead of using the lunar info lookup
        // that other widgets use.
        switch (today.getDayOfWeek()) {
            case MONDAY:    zh = "周一"; break;
            case TUESDAY:   zh = "周二"; break;
            case WEDNESDAY: zh = "周三"; break;
            case THURSDAY:  zh = "周四"; break;
            case FRIDAY:    zh = "周五"; break;
            case SATURDAY:  zh = "周六"; break;
            case SUNDAY:    zh = "周日"; break;
            default:        throw new NoWhenBranchMatchedException();
        }
        views.setTextViewText(R.id.numWeek, zh);
        views.setTextViewText(R.id.numDay, String.valueOf(today.getDayOfMonth()));
        // The month is shown as a bare number followed by the month character, for example "3月".
        views.setTextViewText(R.id.numMonth, today.getMonthValue() + "月");
        views.setOnClickPendingIntent(R.id.widgetRoot, AliasRegistry.openAppIntent(ctx));
    }

    @Override
    public final boolean hasCardBackground() {
        return true;
    }

    @Override
    public final Boolean isClickable() {
        return false;
    }
}
