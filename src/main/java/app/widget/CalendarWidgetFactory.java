/*
 * Supplies rows to a collection widget in one of two forms, chosen by the constructor. One is
 * countdown cards from countdownItems; the other is an event list from loadEvents with a today
 * placeholder and month headers. onCreate and onDataSetChanged replace items as a whole and
 * onDestroy resets it, while getCount and getViewAt read it in between.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jallevan.shiguang.calendar.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

/**
 * 小组件列表工厂：mode 0 为倒数日列表；mode 1 为日历事件列表（Today + 月 group + 事件）。
 */
public final class CalendarWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * 0 for countdown cards and 1 for the event list; it is fixed at construction and checked by
     * each callback.
     */
    public final int mode;
    public final Context context;
    /**
     * Holds CountdownItem objects in mode 0 and ListItem objects in mode 1, and getViewAt casts
     * according to mode.
     */
    public List<?> items;

    /** 日历事件列表 */
    public CalendarWidgetFactory(Context ctx, Intent intent) {
        mode = 1;
        context = ctx;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        items = EmptyList.INSTANCE;
    }

    /** 倒数日列表 */
    public CalendarWidgetFactory(Context ctx) {
        mode = 0;
        context = ctx;
        items = EmptyList.INSTANCE;
    }

    public void loadItems() {
        LocalDate today = LocalDate.now();
        List<WidgetEvent> events = CalendarEvents.loadEvents(context, today);
        List<ListItem> out = new ArrayList<>();

        // The placeholder row is added only when no event falls on today, so it never sits beside
        // a real event for today.
        boolean hasToday = false; for (WidgetEvent e : events) if (e.nextDate.equals(today)) { hasToday = true; break; }
        if (!hasToday) out.add(new TodayItem(today));

        // prevym stays on the current month while lastshown follows the last event's month. A
        // header is therefore added at each month change, except for the current month. For
        // example, events this month followed by two next month produce one header, for next
        // month.
        Pair prevym = new Pair(today.getYear(), today.getMonthValue());
        Pair lastshown = null;
        for (WidgetEvent e : events) {
            LocalDate d = e.nextDate;
            Pair ym = new Pair(d.getYear(), d.getMonthValue());
            if (!ym.equals(lastshown)) {
                lastshown = ym;
                if (!ym.equals(prevym)) out.add(new GroupItem(d.getYear() + "年" + d.getMonthValue() + "月"));
            }
            String tag;
            // Non-custom events get the all-day tag. Custom events count days from today, which
            // are never negative because loadEvents keeps only dates on or after today.
            if (!e.source.equals("custom")) tag = "全天";
            else {
                long days = ChronoUnit.DAYS.between(today, d);
                tag = days == 0 ? "今天" : days == 1 ? "明天" : days == 2 ? "后天" : days + "天后";
            }
            out.add(new EventItem(e, tag));
        }
        // 最多保留前 80 项
        items = CollectionsKt.take(out, 80);
    }

    // ------- RemoteViewsFactory -------

    @Override public void onCreate() { if (mode == 0) items = CalendarEvents.countdownItems(context); else loadItems(); }
    @Override public void onDataSetChanged() { if (mode == 0) items = CalendarEvents.countdownItems(context); else loadItems(); }
    @Override public void onDestroy() { items = EmptyList.INSTANCE; }
    @Override public int getCount() { return items.size(); }
    /**
     * Ids are just positions, since rows are rebuilt on every data change.
     */
    @Override public boolean hasStableIds() { return false; }
    @Override public long getItemId(int position) { return position; }
    @Override public int getViewTypeCount() { return 1; }
    /**
     * Returning null lets the system show its default loading view.
     */
    @Override public RemoteViews getLoadingView() { return null; }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mode == 0) {
            // 倒数日卡片：色条 + 天数 + 单位(天后/天前) + 标题 + 日期
            RemoteViews card = new RemoteViews(context.getPackageName(), R.layout.widget_countdown_item);
            // A position past the current list returns the blank layout instead of throwing, which
            // covers the list shrinking between getCount and this call.
            if (position >= items.size()) return card;
            CountdownItem ci = (CountdownItem) items.get(position);
            long days = ci.days;
            card.setTextViewText(R.id.cdTitle, ci.title);
            card.setTextViewText(R.id.cdDate, ci.dateText);
            card.setInt(R.id.cdBar, "setBackgroundColor", ci.color);
            if (days == 0) {
                card.setTextViewText(R.id.cdDays, "今天");
                card.setTextViewText(R.id.cdUnit, "");
            } else {
                // A nonzero count shows as a magnitude with the after or before unit; for example,
                // days = -3 shows 3 with 天前.
                card.setTextViewText(R.id.cdDays, String.valueOf(days <= 0 ? -days : days));
                card.setTextViewText(R.id.cdUnit, days > 0 ? "天后" : "天前");
            }
            // Tapping a card passes its ISO date as openDay.
            card.setOnClickFillInIntent(R.id.cdRow, new Intent().putExtra("openDay", ci.date.toString()));
            return card;
        }

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_events_item);
        if (position >= items.size()) return row;
        ListItem it = (ListItem) items.get(position);

        // One layout serves all three row kinds, so each branch sets the visibility of every
        // section it depends on and hides what a reused view may still show.
        if (it instanceof TodayItem) {
            // Today 行：今天无事件时的提示，点击进入添加
            row.setViewVisibility(R.id.evGroupBox, View.GONE);
            row.setViewVisibility(R.id.evRowBox, View.VISIBLE);
            row.setViewVisibility(R.id.evHint, View.VISIBLE);
            row.setViewVisibility(R.id.evCard, View.GONE);
            row.setViewVisibility(R.id.evRowDivider, View.VISIBLE);
            TodayItem t = (TodayItem) it;
            LocalDate d = t.date;
            row.setTextViewText(R.id.evItemWeek, weekdayLabel(d));
            row.setTextViewText(R.id.evItemDay, String.valueOf(d.getDayOfMonth()));
            row.setTextViewText(R.id.evHint, "今天没有事件，点击添加");
            row.setOnClickFillInIntent(R.id.evRow, new Intent().putExtra("openAdd", "events").putExtra("openDay", d.toString()));
        } else if (it instanceof GroupItem) {
            // 月 group 行
            row.setViewVisibility(R.id.evGroupBox, View.VISIBLE);
            row.setViewVisibility(R.id.evRowBox, View.GONE);
            row.setViewVisibility(R.id.evRowDivider, View.GONE);
            GroupItem g = (GroupItem) it;
            row.setTextViewText(R.id.evGroupTitle, g.title);
            row.setOnClickFillInIntent(R.id.evRow, new Intent());
        } else {
            if (!(it instanceof EventItem)) throw new kotlin.NoWhenBranchMatchedException();
            // 事件卡片行
            EventItem ei = (EventItem) it;
            WidgetEvent e = ei.event;
            LocalDate d = e.nextDate;
            row.setViewVisibility(R.id.evGroupBox, View.GONE);
            row.setViewVisibility(R.id.evRowBox, View.VISIBLE);
            row.setViewVisibility(R.id.evHint, View.GONE);
            row.setViewVisibility(R.id.evCard, View.VISIBLE);
            row.setViewVisibility(R.id.evRowDivider, View.GONE);
            row.setTextViewText(R.id.evItemWeek, weekdayLabel(d));
            row.setTextViewText(R.id.evItemDay, String.valueOf(d.getDayOfMonth()));
            row.setTextViewText(R.id.evItemTitle, e.title);
            row.setTextViewText(R.id.evItemTag, ei.tag);
            // Holiday and system events share the holiday background; only custom events use the
            // custom one.
            row.setInt(R.id.evCard, "setBackgroundResource",
                    e.source.equals("custom") ? R.drawable.bg_event_card_custom : R.drawable.bg_event_card_holiday);
            row.setOnClickFillInIntent(R.id.evRow, new Intent().putExtra("openDay", d.toString()));
        }
        return row;
    }

    /** 左侧数字框上的星期头：取农历信息里的周几（周日起 0~6），取不到时为空。 */
    public static String weekdayLabel(LocalDate d) {
        Info info = AppInitializer.infoFor(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        if (info == null) return "";
        return "周" + AppInitializer.weekdayNames[info.week];
    }

}
