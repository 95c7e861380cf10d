/*
 * Hands the widget configuration activity one of two results through Function0, chosen by
 * kind. Kind 0 opens the same "example_widget_theme" preferences file that WidgetThemePrefs reads,
 * in mode 0 (private). Any other kind finishes the activity. Before finishing it sets RESULT_OK
 * (-1) with the "appWidgetId" extra, but only when a widget id is known.
 */
package app.widget;

import android.content.Intent;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import kotlin.jvm.functions.Function0;

import java.util.List;

import kotlin.Unit;

public final class ConfigCallback implements Function0 {
    public final int kind;
    public final WidgetConfigActivity nameSharedPreferences;

    public ConfigCallback(WidgetConfigActivity activity, int i) {
        this.kind = i;
        this.nameSharedPreferences = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        WidgetConfigActivity nameSharedPreferences2;
        switch (this.kind) {
            case 0:
                List list = WidgetConfigActivity.targetClasses;
                nameSharedPreferences2 = this.nameSharedPreferences;
                return nameSharedPreferences2.getSharedPreferences("example_widget_theme", 0);
            default:
                nameSharedPreferences2 = this.nameSharedPreferences;
                // A widgetId of 0 (the invalid widget id) sets no result here before finish.
                if (nameSharedPreferences2.widgetId != 0) {
                    nameSharedPreferences2.setResult(-1, new Intent().putExtra("appWidgetId", nameSharedPreferences2.widgetId));
                }
                nameSharedPreferences2.finish();
                return Unit.INSTANCE;
        }
    }
}
