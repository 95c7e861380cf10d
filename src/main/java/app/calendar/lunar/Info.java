/*
 * Immutable record of twenty-five values for one date: year, month, day and week numbers,
 * lunarYear, lunarMonth and lunarDay, an isLeap flag, a list of festivals and many prepared
 * strings. equals, hashCode and toString each walk every field in declaration order, so an
 * instance behaves as a plain value defined by its whole field set. Nothing is computed or checked
 * here; every value arrives ready-made through the constructor.
 */
package app.calendar.lunar;

import java.util.ArrayList;
import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Info {
    public final String key;
    public final int year;
    public final int month;
    public final int day;
    public final int week;
    @NonNull
    public final String weekCn;
    public final int lunarYear;
    public final int lunarMonth;
    public final int lunarDay;
    @NonNull
    public final String lunarMonthCn;
    @NonNull
    public final String lunarDayCn;
    /**
     * Stored and compared on its own; nothing here ties it to lunarMonth or lunarMonthCn.
     */
    public final boolean isLeap;
    @NonNull
    public final String gzYear;
    @NonNull
    public final String gzMonth;
    @NonNull
    public final String gzDay;
    @NonNull
    public final String animal;
    @NonNull
    public final String term;
    /**
     * The constructor stores the caller's list itself without copying, so later changes to that
     * list show through here and change what equals and hashCode return.
     */
    @NonNull
    public final ArrayList<String> festivals;
    @NonNull
    public final String label;
    @NonNull
    public final String solarText;
    @NonNull
    public final String lunarText;
    @NonNull
    public final String lunarFull;
    @NonNull
    public final String gzText;
    @NonNull
    public final String animalText;
    @NonNull
    public final String tag;

    /**
     * Most parameters are Strings or ints given by position, so swapping two String arguments or
     * two int arguments still compiles and quietly stores the values in the wrong fields.
     */
    public Info(
            @NonNull String key,
            int year,
            int month,
            int day,
            int week,
            @NonNull String weekCn,
            int lunarYear,
            int lunarMonth,
            int lunarDay,
            @NonNull String lunarMonthCn,
            @NonNull String lunarDayCn,
            boolean isLeap,
            @NonNull String gzYear,
            @NonNull String gzMonth,
            @NonNull String gzDay,
            @NonNull String animal,
            @NonNull String term,
            @NonNull ArrayList<String> festivals,
            @NonNull String label,
            @NonNull String solarText,
            @NonNull String lunarText,
            @NonNull String lunarFull,
            @NonNull String gzText,
            @NonNull String animalText,
            @NonNull String tag) {
        this.key = key;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.weekCn = weekCn;
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.lunarMonthCn = lunarMonthCn;
        this.lunarDayCn = lunarDayCn;
        this.isLeap = isLeap;
        this.gzYear = gzYear;
        this.gzMonth = gzMonth;
        this.gzDay = gzDay;
        this.animal = animal;
        this.term = term;
        this.festivals = festivals;
        this.label = label;
        this.solarText = solarText;
        this.lunarText = lunarText;
        this.lunarFull = lunarFull;
        this.gzText = gzText;
        this.animalText = animalText;
        this.tag = tag;
    }

    /**
     * lunarDayCn, animal, term, label and tag go through Objects.equals, which counts two nulls as
     * equal. Every other reference field calls equals on this object's value directly, so a null
     * there throws NullPointerException.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Info)) {
            return false;
        }
        final var other = (Info) obj;
        // festivals uses list equality, element by element in order, so the same names in a
        // different order make two instances unequal.
        return this.key.equals(other.key) &&
                this.year == other.year &&
                this.month == other.month &&
                this.day == other.day &&
                this.week == other.week &&
                this.weekCn.equals(other.weekCn) &&
                this.lunarYear == other.lunarYear &&
                this.lunarMonth == other.lunarMonth &&
                this.lunarDay == other.lunarDay &&
                this.lunarMonthCn.equals(other.lunarMonthCn) &&
                Objects.equals(this.lunarDayCn, other.lunarDayCn) &&
                this.isLeap == other.isLeap &&
                this.gzYear.equals(other.gzYear) &&
                this.gzMonth.equals(other.gzMonth) &&
                this.gzDay.equals(other.gzDay) &&
                Objects.equals(this.animal, other.animal) &&
                Objects.equals(this.term, other.term) &&
                this.festivals.equals(other.festivals) &&
                Objects.equals(this.label, other.label) &&
                this.solarText.equals(other.solarText) &&
                this.lunarText.equals(other.lunarText) &&
                this.lunarFull.equals(other.lunarFull) &&
                this.gzText.equals(other.gzText) &&
                this.animalText.equals(other.animalText) &&
                Objects.equals(this.tag, other.tag);
    }

    /**
     * Uses the same 31-multiplier fold and field order as equals, so equal instances hash equally.
     * Each String, the key and festivals have hashCode called directly, so a null among them
     * throws NullPointerException. For example, key hash 7 and year 1 give 218 after the second
     * step. isLeap adds 1231 when true and 1237 when false, and overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = this.key.hashCode();
        result = 31 * result + Integer.hashCode(this.year);
        result = 31 * result + Integer.hashCode(this.month);
        result = 31 * result + Integer.hashCode(this.day);
        result = 31 * result + Integer.hashCode(this.week);
        result = 31 * result + this.weekCn.hashCode();
        result = 31 * result + Integer.hashCode(this.lunarYear);
        result = 31 * result + Integer.hashCode(this.lunarMonth);
        result = 31 * result + Integer.hashCode(this.lunarDay);
        result = 31 * result + this.lunarMonthCn.hashCode();
        result = 31 * result + this.lunarDayCn.hashCode();
        result = 31 * result + Boolean.hashCode(this.isLeap);
        result = 31 * result + this.gzYear.hashCode();
        result = 31 * result + this.gzMonth.hashCode();
        result = 31 * result + this.gzDay.hashCode();
        result = 31 * result + this.animal.hashCode();
        result = 31 * result + this.term.hashCode();
        // The list hash depends on element order, matching the ordered comparison in equals.
        result = 31 * result + this.festivals.hashCode();
        result = 31 * result + this.label.hashCode();
        result = 31 * result + this.solarText.hashCode();
        result = 31 * result + this.lunarText.hashCode();
        result = 31 * result + this.lunarFull.hashCode();
        result = 31 * result + this.gzText.hashCode();
        result = 31 * result + this.animalText.hashCode();
        result = 31 * result + this.tag.hashCode();
        return result;
    }

    /**
     * All twenty-five fields appear, with year, month and day shortened to y, m and d; festivals
     * prints in the list's bracketed form, such as [A, B].
     */
    @NonNull
    @Override
    public String toString() {
        return "Info(key=" + this.key +
                ", y=" + this.year +
                ", m=" + this.month +
                ", d=" + this.day +
                ", week=" + this.week +
                ", weekCn=" + this.weekCn +
                ", lunarYear=" + this.lunarYear +
                ", lunarMonth=" + this.lunarMonth +
                ", lunarDay=" + this.lunarDay +
                ", lunarMonthCn=" + this.lunarMonthCn +
                ", lunarDayCn=" + this.lunarDayCn +
                ", isLeap=" + this.isLeap +
                ", gzYear=" + this.gzYear +
                ", gzMonth=" + this.gzMonth +
                ", gzDay=" + this.gzDay +
                ", animal=" + this.animal +
                ", term=" + this.term +
                ", festivals=" + this.festivals +
                ", label=" + this.label +
                ", solarText=" + this.solarText +
                ", lunarText=" + this.lunarText +
                ", lunarFull=" + this.lunarFull +
                ", gzText=" + this.gzText +
                ", animalText=" + this.animalText +
                ", tag=" + this.tag + ")";
    }
}
