/*
 * Computes the text colors of one widget once, from its WidgetThemePrefs, and picks day-cell
 * colors from them. The theme colors are used only in light mode (style 0 without the dark
 * setting). Every other combination gets white or translucent white.
 */
package app.widget;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** Text colors of a widget, derived from its theme settings. */
public final class WidgetColors {
    public final boolean lightMode;
    @ColorInt
    public final int primaryColor;
    @ColorInt
    public final int hintColor;
    @ColorInt
    public final int secondaryColor;
    @ColorInt
    public final int mutedColor;
    @ColorInt
    public final int faintColor;
    @NonNull
    public final WidgetThemePrefs prefs;

    public WidgetColors(@NonNull WidgetThemePrefs prefs) {
        this.prefs = prefs;
        // Only style 0 with the light theme uses the theme's text colors; otherwise white text
        lightMode = prefs.getWidgetStyle() == 0 && !prefs.isDarkMode();
        primaryColor = lightMode ? prefs.getTextPrimaryColor() : Color.WHITE;
        // In light mode the style is 0, so getTextColor returns the hint color here.
        hintColor = lightMode ? prefs.getTextColor() : Color.parseColor("#CCFFFFFF");
        secondaryColor = lightMode ? prefs.getTextSecondaryColor() : Color.parseColor("#E6FFFFFF");
        mutedColor = lightMode ? Color.parseColor("#8A8A8A") : Color.WHITE;
        // A value of 0 is fully transparent.
        faintColor = lightMode ? 0 : Color.parseColor("#66FFFFFF");
    }

    /** Cell day-number color per state. */
    @ColorInt
    public int getCellTextColor(boolean muted, boolean inMonth, boolean weekend, boolean selected) {
        // Checked first, so a muted cell in light mode is always white, whatever its other flags.
        if (muted && lightMode) {
            return Color.WHITE;
        }

        if (lightMode) {
            if (!inMonth) return Color.parseColor("#C9C9C9");

            WidgetThemePrefs prefs = this.prefs;
            // selected is checked before weekend, so a selected weekend day takes the accent
            // color.
            if (selected) return prefs.getAccentColor();

            if (weekend) return prefs.getWeekendColor();

            return prefs.getTextHintColor();
        } else {
            // Outside light mode only inMonth matters. Weekend, selected and muted are ignored.
            if (inMonth) return Color.parseColor("#CCFFFFFF");
            return Color.parseColor("#66FFFFFF");
        }
    }
}
