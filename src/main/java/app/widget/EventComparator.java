/*
 * Sorts widget events by the delegate first and breaks a tie by title. Both arguments are cast to
 * WidgetEvent, so other types throw ClassCastException.
 */
package app.widget;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders events by the wrapped comparator and breaks ties by title.
 */
public final class EventComparator implements Comparator {
    public final BaseEventComparator delegate;

    public EventComparator(BaseEventComparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object a, Object b) {
        int cmp = delegate.compare(a, b);
        if (cmp != 0) return cmp;
        return ComparisonsKt.compareValues(((WidgetEvent) a).title, ((WidgetEvent) b).title);
    }
}
