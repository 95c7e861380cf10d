/*
 * Value object for a widget event. Equality and hashing cover the title, the next date and the
 * source.
 */
package app.widget;

import androidx.annotation.NonNull;

import java.time.LocalDate;

/**
 * An event shown on a widget, with its next date and its source.
 */
public final class WidgetEvent {
    /**
     * equals and hashCode call methods on title, so both require it to be non-null.
     */
    public final String title;
    @NonNull
    public final LocalDate nextDate;
    @NonNull
    public final String source;

    public WidgetEvent(String title, @NonNull LocalDate nextDate, @NonNull String source) {
        this.title = title;
        this.nextDate = nextDate;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Also false for null.
        if (!(o instanceof WidgetEvent)) return false;
        WidgetEvent that = (WidgetEvent) o;
        return title.equals(that.title)
                && nextDate.equals(that.nextDate)
                && source.equals(that.source);
    }

    @Override
    public int hashCode() {
        // Mixes the three fields with the usual multiplier of 31, matching the fields that equals
        // compares.
        int result = title.hashCode();
        result = 31 * result + nextDate.hashCode();
        result = 31 * result + source.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "WidgetEvent(title=" + title + ", next=" + nextDate + ", source=" + source + ")";
    }
}
