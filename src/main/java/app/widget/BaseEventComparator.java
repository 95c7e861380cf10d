/*
 * Orders widget data by mode: 0 puts upcoming CountdownItems soonest first (days ascending), 1 puts
 * past CountdownItems latest first (days descending), 2 orders WidgetEvents by next date. Other
 * types for a mode throw ClassCastException.
 */
package app.widget;

import java.util.Comparator;

/** 倒数日与事件的基础排序 */
public final class BaseEventComparator implements Comparator<Object> {
    public final int mode;

    public BaseEventComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                return Long.compare(((CountdownItem) a).days, ((CountdownItem) b).days);
            case 1:
                return Long.compare(((CountdownItem) b).days, ((CountdownItem) a).days);
            default:
                return ((WidgetEvent) a).nextDate.compareTo(((WidgetEvent) b).nextDate);
        }
    }
}
