/*
 * Base of the ten home-screen widget providers. updateWidget builds the provider's layout, paints
 * the root background from the synced theme when the provider asks for it, wires the primary view
 * to open the app when isClickable is TRUE, lets the provider bind its views and hands the result
 * to the AppWidgetManager. The refresh broadcast made by refreshIntent comes back to the same
 * provider class and redraws that one widget.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;
import com.jallevan.shiguang.widget.AlmanacWidgetProvider;
import com.jallevan.shiguang.widget.BriefWidgetProvider;
import com.jallevan.shiguang.widget.CalendarWidgetProvider;
import com.jallevan.shiguang.widget.CountdownWidgetProvider;
import com.jallevan.shiguang.widget.CycleWidgetProvider;
import com.jallevan.shiguang.widget.DateWidgetProvider;
import com.jallevan.shiguang.widget.DutyWidgetProvider;
import com.jallevan.shiguang.widget.EventsWidgetProvider;
import com.jallevan.shiguang.widget.NumberWidgetProvider;
import com.jallevan.shiguang.widget.WeekWidgetProvider;

import java.util.List;

/** 小组件基类：统一的绘制流程、刷新广播与打开应用的 PendingIntent。 */
public abstract class AliasRegistry extends AppWidgetProvider {
    /** Every widget provider of the app; each has a no-arg constructor. */
    public static final List<Class<?>> providerClasses = List.of(
            CalendarWidgetProvider.class, CycleWidgetProvider.class, DutyWidgetProvider.class,
            CountdownWidgetProvider.class, AlmanacWidgetProvider.class, NumberWidgetProvider.class,
            EventsWidgetProvider.class, WeekWidgetProvider.class, DateWidgetProvider.class,
            BriefWidgetProvider.class);

    public static final String ACTION_REFRESH = "com.jallevan.shiguang.widget.REFRESH";

    /** Translucent dark root background of theme-colored widgets outside light mode. */
    public static final int DARK_BACKGROUND = 0xCC1F1F1F;

    public abstract int layoutId();

    public int primaryViewId() {
        return R.id.widgetRoot;
    }

    public abstract void bindViews(Context context, RemoteViews views, int widgetId,
                                   int monthOffset, WidgetThemePrefs prefs);

    /** Root painted with the synced card color. */
    public boolean hasCardBackground() {
        return false;
    }

    /** Root painted with the card color in light mode and a translucent dark otherwise. */
    public boolean supportsThemeColors() {
        return false;
    }

    public boolean supportsPaging() {
        return false;
    }

    /** TRUE makes primaryViewId open the app; null or FALSE leaves clicks to bindViews. */
    public Boolean isClickable() {
        return null;
    }

    public void updateWidget(Context context, AppWidgetManager manager, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId());
        WidgetThemePrefs prefs = new WidgetThemePrefs(context, widgetId);
        int card = ((SharedPreferences) prefs.prefs).getInt("bgCard", Color.WHITE);
        if (hasCardBackground()) {
            views.setInt(R.id.widgetRoot, "setBackgroundColor", card);
        }
        if (supportsThemeColors()) {
            views.setInt(R.id.widgetRoot, "setBackgroundColor",
                    new WidgetColors(prefs).lightMode ? card : DARK_BACKGROUND);
        }
        if (Boolean.TRUE.equals(isClickable())) {
            views.setOnClickPendingIntent(primaryViewId(), openAppIntent(context));
        }
        // No layout has a control that pages the month, so every draw shows the current month.
        bindViews(context, views, widgetId, 0, prefs);
        manager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int id : widgetIds) updateWidget(context, manager, id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REFRESH.equals(intent.getAction())) {
            int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(context, AppWidgetManager.getInstance(context), id);
            }
            return;
        }
        super.onReceive(context, intent);
    }

    /** A broadcast back to this provider class that redraws widget widgetId. */
    public PendingIntent refreshIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, getClass())
                .setAction(ACTION_REFRESH)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return PendingIntent.getBroadcast(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent openAppIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the app on a section ("events", "countdown") through the openAdd extra. */
    public static PendingIntent openSectionIntent(Context context, String section) {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("openAdd", section);
        return PendingIntent.getActivity(context, section.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
