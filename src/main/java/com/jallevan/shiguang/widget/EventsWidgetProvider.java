/*
 * Fills the to-do widget: a header with today's month, year and lunar date, an add button, a
 * refresh button and a list. The list rows come from EventsWidgetService through a remote adapter
 * bound to this widget id. Header taps and root taps open the home screen, and list item taps open
 * the main activity using a shared pending intent template.
 */
package com.jallevan.shiguang.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.calendar.lunar.Info;
import app.calendar.lunar.AppInitializer;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;

/**
 * 待办：月份标题 + 添加/刷新按钮 + 列表（列表内容由 {@link EventsWidgetService} 提供）。
 */
public final class EventsWidgetProvider extends AliasRegistry {

    @Override
    public final int layoutId() {
        return R.layout.widget_events;
    }

    @Override
    public final int primaryViewId() {
        return R.id.evMonth;
    }

    @Override
    public final void bindViews(Context ctx,
                                RemoteViews views,
                                int widgetId,
                                int cell,
                                WidgetThemePrefs prefs) {
        LocalDate today = LocalDate.now();

        // The header always reflects today, recomputed on each update.
        views.setTextViewText(R.id.evMonth, today.getMonthValue() + "月");
        views.setTextViewText(R.id.evYear, String.valueOf(today.getYear()));
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // The lunar line stays empty when the lunar info lookup returns null.
        views.setTextViewText(R.id.evLunar, info != null ? info.lunarText : "");

        // 添加按钮
        views.setOnClickPendingIntent(R.id.evAdd,
                AliasRegistry.openSectionIntent(ctx, "events"));
        views.setOnClickPendingIntent(R.id.evRefresh,
                refreshIntent(ctx, widgetId));
        // 月份区：今天的默认动作回主界面（列表点条目由下方 template 管）
        views.setOnClickPendingIntent(R.id.evMonth,
                AliasRegistry.openAppIntent(ctx));
        // 根也回主界面
        views.setOnClickPendingIntent(R.id.widgetRoot,
                AliasRegistry.openAppIntent(ctx));

        // List rows can only fill in this template, so FLAG_MUTABLE is needed for their fill-in
        // extras to merge. The template carries no openDay: Intent.fillIn keeps the template's own
        // extras, so each row's fill-in decides which day it opens.
        views.setPendingIntentTemplate(R.id.evList,
                PendingIntent.getActivity(ctx, 77,
                        new Intent(ctx, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_MUTABLE));

        // 每个 appWidgetId 一个唯一 uri，区分各自的列表适配器
        Intent svc = new Intent(ctx, EventsWidgetService.class);
        svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Intent equality ignores extras, so without a distinct data URI every widget instance
        // would share a single list factory.
        svc.setData(Uri.parse(
                "content://" + ctx.getPackageName() + ".eventswidget/" + widgetId));
        views.setRemoteAdapter(R.id.evList, svc);
        // Asks the list to reload its data after the adapter is set, so the items are refreshed
        // whenever the widget updates.
        AppWidgetManager.getInstance(ctx)
                .notifyAppWidgetViewDataChanged(widgetId, R.id.evList);
    }

    @Override
    public final boolean hasCardBackground() {
        return true;
    }

    @Override
    public final Boolean isClickable() {
        // Taps are handled by the per-view pending intents above rather than by the base class.
        return false;
    }
}
