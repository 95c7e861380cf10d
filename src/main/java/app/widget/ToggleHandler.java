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

import java.util.List;

import kotlin.Unit;

public final class ToggleHandler implements Function1 {
    public final int kind;
    public final WidgetConfigActivity nameSharedPreferences;

    public ToggleHandler(WidgetConfigActivity activity, int i) {
        this.kind = i;
        this.nameSharedPreferences = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a Boolean, or the cast throws ClassCastException.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                List list = WidgetConfigActivity.targetClasses;
                WidgetConfigActivity configActivity = this.nameSharedPreferences;
                ((SharedPreferences) configActivity.themeProvider.getValue()).edit().putInt("weekendMark", booleanValue ? 1 : 0).apply();
                configActivity.updateWidgets();
                return Unit.INSTANCE;
            default:
                // Booleans are stored as ints so they can be read back through getInt-based
                // lookups.
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                List list2 = WidgetConfigActivity.targetClasses;
                WidgetConfigActivity configActivity2 = this.nameSharedPreferences;
                ((SharedPreferences) configActivity2.themeProvider.getValue()).edit().putInt("widgetWeather", booleanValue2 ? 1 : 0).apply();
                configActivity2.updateWidgets();
                return Unit.INSTANCE;
        }
    }
}
