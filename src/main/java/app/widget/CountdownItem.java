/*
 * Value object for one countdown card: title, resolved date, days from today (negative when past),
 * bar color and the display date text. Equality and hashing cover all five fields.
 */
package app.widget;

import androidx.annotation.NonNull;

import java.time.LocalDate;

/** 倒数日卡片 */
public final class CountdownItem {
    public final String title;
    @NonNull
    public final LocalDate date;
    public final long days;
    public final int color;
    public final String dateText;

    public CountdownItem(String title, @NonNull LocalDate date, long days, int color, String dateText) {
        this.title = title;
        this.date = date;
        this.days = days;
        this.color = color;
        this.dateText = dateText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CountdownItem)) return false;
        CountdownItem that = (CountdownItem) o;
        return title.equals(that.title)
                && date.equals(that.date)
                && days == that.days
                && color == that.color
                && dateText.equals(that.dateText);
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + date.hashCode();
        result = 31 * result + Long.hashCode(days);
        result = 31 * result + color;
        result = 31 * result + dateText.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "CountdownItem(title=" + title + ", date=" + date + ", days=" + days
                + ", color=" + color + ", dateText=" + dateText + ")";
    }
}
