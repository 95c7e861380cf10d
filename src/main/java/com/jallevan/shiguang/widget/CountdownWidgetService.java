/*
 * Supplies the countdown list's row factory: every request gets a new CalendarWidgetFactory built
 * from the application context, and the intent's widget id is not passed on.
 */
package com.jallevan.shiguang.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.CalendarWidgetFactory;

import java.util.Objects;

/** 倒数日列表数据源 */
public final class CountdownWidgetService extends RemoteViewsService {
    public static final int MARKER;

    static {
        MARKER = 0;
    }

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getClass();
        return (RemoteViewsFactory)(new CalendarWidgetFactory(Objects.requireNonNull(this.getApplicationContext())));
    }
}
