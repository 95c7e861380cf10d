/*
 * Supplies the to-do widget's list rows by handing each bind request's intent, which carries the
 * widget id, to a new CalendarWidgetFactory.
 */
package com.jallevan.shiguang.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.CalendarWidgetFactory;

import java.util.Objects;

/**
 * 待办列表的 RemoteViewsService，列表视图由 {@link CalendarWidgetFactory} 生成。
 */
public final class EventsWidgetService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is used so the factory does not hold on to the service itself.
        return new CalendarWidgetFactory(Objects.requireNonNull(getApplicationContext()), intent);
    }
}
