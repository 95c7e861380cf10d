/*
 * Sets up a countdown list widget whose rows come from CountdownWidgetService. It switches between
 * the list and an empty view based on CalendarEvents.countdownItems, installs a click template and
 * the remote adapter, then asks the host to reload the list data. The add button and the empty
 * view open the countdown section, and the root opens the app.
 */
package com.jallevan.shiguang.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.CalendarEvents;
import app.widget.WidgetThemePrefs;

/** 倒数日 widget：列表由 RemoteViewsService 提供。 */
public final class CountdownWidgetProvider extends AliasRegistry {
    public final int layoutRes;
    public final boolean cardBackground;
    public final int primaryView;

    public CountdownWidgetProvider() {
        layoutRes = R.layout.widget_countdown;
        cardBackground = true;
        primaryView = R.id.cdAdd;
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
    public final boolean hasCardBackground() {
        return cardBackground;
    }

    @Override
    public final Boolean isClickable() {
        return Boolean.FALSE;
    }

    @Override
    public final void bindViews(Context context, RemoteViews rv, int widgetId,
                                int monthOffset, WidgetThemePrefs prefs) {
        // Only visibility is decided here; the rows themselves come from the service's factory.
        boolean empty = CalendarEvents.countdownItems(context).isEmpty();
        rv.setViewVisibility(R.id.cdList,  empty ? View.GONE : View.VISIBLE);
        rv.setViewVisibility(R.id.cdEmpty, empty ? View.VISIBLE : View.GONE);

        // 列表条目模板：fill-in PendingIntent
        PendingIntent template = PendingIntent.getActivity(
                context, 0x4F,
                new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.cdList, template);

        Intent svc = new Intent(context, CountdownWidgetService.class);
        svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // A per-widget data URI makes each widget's service intent distinct under
        // Intent.filterEquals, which ignores extras, so each widget id gets its own factory.
        svc.setData(Uri.parse("content://" + context.getPackageName() + ".countdownwidget/" + widgetId));
        rv.setRemoteAdapter(R.id.cdList, svc);

        // 通知列表刷新数据
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.cdList);

        rv.setOnClickPendingIntent(R.id.cdAdd,   AliasRegistry.openSectionIntent(context, "countdown"));
        rv.setOnClickPendingIntent(R.id.cdEmpty, AliasRegistry.openSectionIntent(context, "countdown"));
        rv.setOnClickPendingIntent(R.id.widgetRoot, AliasRegistry.openAppIntent(context));
    }
}
