/*
 * Turns a Boolean from a switch into a stored setting, chosen by kind. Kind 0 writes "weekendMark"
 * and any other kind writes "widgetWeather", each as 1 for true and 0 for false. It then updates
 * the widgets and returns Unit. Both keys are shared. "weekendMark" feeds
 * WidgetThemePrefs.getWeekendColor, and the style list is not refreshed.
 */
package app.widget;

import android.content.SharedPreferences;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ToggleHandler implements Function1 {
    public final int kind;
    public final WidgetConfigActivity activity;

    public ToggleHandler(WidgetConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a Boolean, or the cast throws ClassCastException.
                boolean markWeekend = ((Boolean) obj).booleanValue();
                ((SharedPreferences) activity.themeProvider.getValue()).edit().putInt("weekendMark", markWeekend ? 1 : 0).apply();
                activity.updateWidgets();
                return Unit.INSTANCE;
            default:
                // Booleans are stored as ints so they can be read back through getInt-based
                // lookups.
                boolean showWeather = ((Boolean) obj).booleanValue();
                ((SharedPreferences) activity.themeProvider.getValue()).edit().putInt("widgetWeather", showWeather ? 1 : 0).apply();
                activity.updateWidgets();
                return Unit.INSTANCE;
        }
    }
}
