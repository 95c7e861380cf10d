/*
 * Fills a single-day almanac widget for today from AppInitializer's Info: the padded day number,
 * lunar text, weekday, solar month and the year, month and day ganzhi, then a term or festival
 * line and five suitable and five avoid items. The suitable and avoid set is chosen by how far
 * apart the month and day branches are. Every text falls back to empty when no Info exists, and a
 * tap anywhere opens the app.
 */
package com.jallevan.shiguang.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;

import com.jallevan.shiguang.calendar.R;

import app.widget.AliasRegistry;
import app.widget.WidgetThemePrefs;

import java.time.LocalDate;
import java.util.List;

public final class AlmanacWidgetProvider extends AliasRegistry {
    public final int layoutRes;
    public final boolean cardBackground;
    public final int primaryView;

    public AlmanacWidgetProvider() {
        layoutRes = R.layout.widget_almanac;
        cardBackground = true;
        primaryView = R.id.almDay;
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
        LocalDate today = LocalDate.now();
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), today.getDayOfMonth());

        // Zero-padded to two digits, so the 7th shows as 07.
        rv.setTextViewText(R.id.almDay, String.format("%02d", (Object)today.getDayOfMonth()));
        rv.setTextViewText(R.id.almLunar, info != null ? info.lunarText : "");
        // info.week indexes weekdayNames directly, so it must be a valid index into that array.
        rv.setTextViewText(R.id.almWeek, info == null ? "" : ("周" + AppInitializer.weekdayNames[info.week]));
        rv.setTextViewText(R.id.almSolar, "『" + today.getYear() + "年" + today.getMonthValue() + "月" + "』");
        rv.setTextViewText(R.id.almGz,
                info == null ? "" : (info.gzYear + "年·" + info.gzMonth + "月·" + info.gzDay + "日"));

        // 节气 / 节日
        String term = info != null && info.term != null ? info.term : "";
        List festivals = info != null ? info.festivals : EmptyList.INSTANCE;
        // A non-empty solar term wins, and only when there is none does the first festival stand
        // in; with neither, the term view is hidden.
        if (term.length() <= 0) {
            term = !festivals.isEmpty() ? (String) CollectionsKt.first(festivals) : "";
        }
        if (term.length() > 0) {
            rv.setTextViewText(R.id.almTerm, term);
            rv.setViewVisibility(R.id.almTerm, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.almTerm, View.GONE);
        }

        // 宜 / 忌
        String monthGz = info != null ? info.gzMonth : "";
        String dayGz = info != null ? info.gzDay : "";
        // The last character of each ganzhi string is its branch, and its position in
        // AppInitializer.branches gives an index, or -1 when the string is empty or the character
        // is not in the array.
        int monthBranch = monthGz.length() == 0 ? -1
                : ArraysKt.indexOf(AppInitializer.branches, String.valueOf(monthGz.charAt(monthGz.length() - 1)));
        int dayBranch = dayGz.length() == 0 ? -1
                : ArraysKt.indexOf(AppInitializer.branches, String.valueOf(dayGz.charAt(dayGz.length() - 1)));
        // Branch distance from month to day, wrapped into 0..11: month index 2 and day index 0
        // give (0 - 2 + 12) % 12 = 10. A missing branch falls back to set 0, so suitableLists and
        // avoidLists need an entry for every k in 0..11.
        int k = (monthBranch < 0 || dayBranch < 0) ? 0
                : (dayBranch - monthBranch + 12) % 12;
        List<String> yi = AppInitializer.suitableLists[k];
        List<String> ji = AppInitializer.avoidLists[k];
        // At most five entries are shown, joined with a full-width comma.
        rv.setTextViewText(R.id.almYi, CollectionsKt.joinToString(CollectionsKt.take(yi, 5), "，", "", "", -1, "...", null));
        rv.setTextViewText(R.id.almJi, CollectionsKt.joinToString(CollectionsKt.take(ji, 5), "，", "", "", -1, "...", null));

        rv.setOnClickPendingIntent(R.id.widgetRoot, AliasRegistry.openAppIntent(context));
    }
}
