/*
 * Immutable record of one dated entry: a key, year, month and day, a label string and six boolean
 * flags. Equality, hashing and text form all cover the eleven fields in declaration order, so two
 * instances match only when every field matches.
 */
package app.calendar.lunar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Cell {
    public final String key;
    public final int year;
    public final int month;
    public final int day;
    public final boolean inMonth;
    public final boolean isToday;
    public final boolean isWeekend;
    @NonNull
    public final String label;
    public final boolean isTerm;
    public final boolean isFestival;
    public final boolean isWeekLabel;

    public Cell(
            @NonNull String key,
            int year,
            int month,
            int day,
            boolean inMonth,
            boolean isToday,
            boolean isWeekend,
            @NonNull String label,
            boolean isTerm,
            boolean isFestival,
            boolean isWeekLabel) {
        this.key = key;
        this.year = year;
        this.month = month;
        this.day = day;
        this.inMonth = inMonth;
        this.isToday = isToday;
        this.isWeekend = isWeekend;
        this.label = label;
        this.isTerm = isTerm;
        this.isFestival = isFestival;
        this.isWeekLabel = isWeekLabel;
    }

    /**
     * key.equals throws NullPointerException when this key is null, while a null key on the other
     * side only makes the result false. label is marked non-null and is compared the same way.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Cell)) {
            return false;
        }
        final var other = (Cell) obj;
        // Flags such as isToday take part, so two cells for the same date are unequal when any
        // flag differs.
        return this.key.equals(other.key) &&
                this.year == other.year &&
                this.month == other.month &&
                this.day == other.day &&
                this.inMonth == other.inMonth &&
                this.isToday == other.isToday &&
                this.isWeekend == other.isWeekend &&
                this.label.equals(other.label) &&
                this.isTerm == other.isTerm &&
                this.isFestival == other.isFestival &&
                this.isWeekLabel == other.isWeekLabel;
    }

    /**
     * Folds the fields with multiplier 31 in the same order as equals, so equal cells hash
     * equally. Integer.hashCode returns the int itself, so key hash 10 and year 2 give 312 after
     * the second step, and overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = this.key.hashCode();
        result = 31 * result + Integer.hashCode(this.year);
        result = 31 * result + Integer.hashCode(this.month);
        result = 31 * result + Integer.hashCode(this.day);
        result = 31 * result + Boolean.hashCode(this.inMonth);
        result = 31 * result + Boolean.hashCode(this.isToday);
        result = 31 * result + Boolean.hashCode(this.isWeekend);
        result = 31 * result + this.label.hashCode();
        result = 31 * result + Boolean.hashCode(this.isTerm);
        result = 31 * result + Boolean.hashCode(this.isFestival);
        result = 31 * result + Boolean.hashCode(this.isWeekLabel);
        return result;
    }

    /**
     * Prints year, month and day under the short names y, m and d; a null key prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "Cell(key=" + this.key +
                ", y=" + this.year +
                ", m=" + this.month +
                ", d=" + this.day +
                ", inMonth=" + this.inMonth +
                ", isToday=" + this.isToday +
                ", isWeekend=" + this.isWeekend +
                ", label=" + this.label +
                ", isTerm=" + this.isTerm +
                ", isFestival=" + this.isFestival +
                ", isWeekLabel=" + this.isWeekLabel + ")";
    }
}
