/*
 * Value object for one countdown card: title, resolved date, days from today (negative when past),
 * bar color and the display date text.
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
}
