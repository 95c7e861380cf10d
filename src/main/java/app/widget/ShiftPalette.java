/*
 * Holds the marker colors of calendar day kinds and the built-in shift rotation schemes.
 * getEventColor picks a lighter shade when dark is true.
 */
package app.widget;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

/** Built-in shift rotation patterns and the marker colors of calendar day kinds. */
public abstract class ShiftPalette {
    /**
     * Only "predicted" and "ovulation" have their own colors. Every other kind, unknown ones
     * included, gets the default purple pair.
     */
    @ColorInt
    public static int getEventColor(@NonNull String kind, boolean dark) {
        switch (kind) {
            case "predicted":
                return Color.parseColor(dark ? "#F2A0A0" : "#E05B5B");
            case "ovulation":
                return Color.parseColor(dark ? "#C4A6FF" : "#7B4DFF");
            default:
                return Color.parseColor(dark ? "#A98BE0" : "#8E6BC8");
        }
    }

    /**
     * Maps each scheme id to its cycle of shift labels, one entry per day, in order. The cycles
     * are 3, 6, 8, 4, 2 and 4 days long, in the order declared. The map is typed Object, so
     * callers must cast it.
     */
    public static final Object SHIFT_SCHEMES = MapsKt.mapOf(new Pair[]{
            new Pair("three_two", CollectionsKt.listOf(new String[]{"白", "夜", "休"})),
            new Pair("four_two", CollectionsKt.listOf(new String[]{"白", "白", "夜", "夜", "休", "休"})),
            new Pair("four_three",
                    CollectionsKt.listOf(new String[]{"早", "早", "中", "中", "夜", "夜", "休", "休"})),
            new Pair("day_night_rest", CollectionsKt.listOf(new String[]{"白", "夜", "休", "休"})),
            new Pair("one_one", CollectionsKt.listOf(new String[]{"白", "休"})),
            new Pair("two_two", CollectionsKt.listOf(new String[]{"白", "白", "休", "休"}))});
}
