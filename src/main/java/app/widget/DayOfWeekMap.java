/*
 * Builds, once at class initialization, a table indexed by DayOfWeek ordinal that holds each day's
 * 1-to-7 number, with Monday as 1.
 */
package app.widget;

import java.time.DayOfWeek;

/** DayOfWeek 到 1~7 的映射表（星期一为 1） */
public abstract class DayOfWeekMap {
    public static final int[] $SwitchMap$java$time$DayOfWeek;

    static {
        // Sizing by values().length and guarding each store against NoSuchFieldError means an
        // absent constant leaves its slot at 0 instead of aborting initialization.
        int[] map = new int[DayOfWeek.values().length];
        try {
            map[DayOfWeek.MONDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.TUESDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.WEDNESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.THURSDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.FRIDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.SATURDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[DayOfWeek.SUNDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$time$DayOfWeek = map;
    }
}
