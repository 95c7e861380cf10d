/*
 * Pairs a WidgetEvent with its display tag for one event row. Two items are equal only when both
 * the event and the tag match, and the hash combines both with the usual 31 multiplier.
 */
package app.widget;

/** 事件（卡片着色）；tag = 今天/明天/后天/N天后/全天 */
public final class EventItem extends ListItem {
    public final WidgetEvent event;
    public final String tag;
    public EventItem(WidgetEvent e, String t) { event = e; tag = t; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventItem)) return false;
        EventItem that = (EventItem) o;
        return event.equals(that.event) && tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        int r = event.hashCode();
        r = 31 * r + tag.hashCode();
        return r;
    }

    @Override
    public String toString() {
        return "Item(event=" + event + ", tag=" + tag + ")";
    }
}
