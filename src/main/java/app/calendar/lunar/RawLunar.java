/*
 * Immutable holder of thirteen values: ints lYear, lMonth, lDay and nWeek, flags isLeap and
 * isTerm, and seven strings: term, monthCn, dayCn, gzYear, gzMonth, gzDay and animal. Equality,
 * hashing and text form cover all thirteen in declaration order, and nothing is validated on
 * construction.
 */
package app.calendar.lunar;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RawLunar {
    public final int lYear;
    public final int lMonth;
    public final int lDay;
    public final boolean isLeap;
    public final int nWeek;
    /**
     * Kept apart from the term string. The constructor does not check that the flag and the string
     * agree, and each counts separately in equality.
     */
    public final boolean isTerm;
    @NonNull
    public final String term;
    @NonNull
    public final String monthCn;
    @NonNull
    public final String dayCn;
    @NonNull
    public final String gzYear;
    @NonNull
    public final String gzMonth;
    @NonNull
    public final String gzDay;
    @NonNull
    public final String animal;

    /**
     * Values are stored exactly as given. With seven String and four int parameters passed by
     * position, a swapped pair still compiles.
     */
    public RawLunar(
            int lYear,
            int lMonth,
            int lDay,
            boolean isLeap,
            int nWeek,
            boolean isTerm,
            @NonNull String term,
            @NonNull String monthCn,
            @NonNull String dayCn,
            @NonNull String gzYear,
            @NonNull String gzMonth,
            @NonNull String gzDay,
            @NonNull String animal) {
        this.lYear = lYear;
        this.lMonth = lMonth;
        this.lDay = lDay;
        this.isLeap = isLeap;
        this.nWeek = nWeek;
        this.isTerm = isTerm;
        this.term = term;
        this.monthCn = monthCn;
        this.dayCn = dayCn;
        this.gzYear = gzYear;
        this.gzMonth = gzMonth;
        this.gzDay = gzDay;
        this.animal = animal;
    }

    /**
     * term, dayCn and animal use Objects.equals, so two nulls there match. monthCn and the three
     * gz strings call equals directly and throw NullPointerException if this object's value is
     * null.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawLunar)) {
            return false;
        }
        final var other = (RawLunar) obj;
        return this.lYear == other.lYear &&
                this.lMonth == other.lMonth &&
                this.lDay == other.lDay &&
                this.isLeap == other.isLeap &&
                this.nWeek == other.nWeek &&
                this.isTerm == other.isTerm &&
                Objects.equals(this.term, other.term) &&
                this.monthCn.equals(other.monthCn) &&
                Objects.equals(this.dayCn, other.dayCn) &&
                this.gzYear.equals(other.gzYear) &&
                this.gzMonth.equals(other.gzMonth) &&
                this.gzDay.equals(other.gzDay) &&
                Objects.equals(this.animal, other.animal);
    }

    /**
     * Starts from lYear itself, since Integer.hashCode returns the int: lYear 5 then lMonth 2
     * gives 157, and lDay 1 then gives 4868. The fold continues in equals order, wrapping on
     * overflow, and calls each String's hashCode directly.
     */
    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.lYear);
        result = 31 * result + Integer.hashCode(this.lMonth);
        result = 31 * result + Integer.hashCode(this.lDay);
        result = 31 * result + Boolean.hashCode(this.isLeap);
        result = 31 * result + Integer.hashCode(this.nWeek);
        result = 31 * result + Boolean.hashCode(this.isTerm);
        result = 31 * result + this.term.hashCode();
        result = 31 * result + this.monthCn.hashCode();
        result = 31 * result + this.dayCn.hashCode();
        result = 31 * result + this.gzYear.hashCode();
        result = 31 * result + this.gzMonth.hashCode();
        result = 31 * result + this.gzDay.hashCode();
        result = 31 * result + this.animal.hashCode();
        return result;
    }

    /**
     * Each field prints under its own name, so a String field holding null prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "RawLunar(lYear=" + this.lYear +
                ", lMonth=" + this.lMonth +
                ", lDay=" + this.lDay +
                ", isLeap=" + this.isLeap +
                ", nWeek=" + this.nWeek +
                ", isTerm=" + this.isTerm +
                ", term=" + this.term +
                ", monthCn=" + this.monthCn +
                ", dayCn=" + this.dayCn +
                ", gzYear=" + this.gzYear +
                ", gzMonth=" + this.gzMonth +
                ", gzDay=" + this.gzDay +
                ", animal=" + this.animal + ")";
    }
}
