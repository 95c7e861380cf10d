/*
 * Hands the widget configuration activity one of two results through Function0, chosen by
 * kind. Kind 0 opens the same "example_widget_theme" preferences file that WidgetThemePrefs reads,
 * in mode 0 (private). Any other kind finishes the activity. Before finishing it sets RESULT_OK
 * (-1) with the "appWidgetId" extra, but only when a widget id is known.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ConfigCallback implements Function0 {
    public final int kind;
    public final WidgetConfigActivity activity;

    public ConfigCallback(WidgetConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
            default:
                // A widgetId of 0 (the invalid widget id) sets no result here before finish.
                if (activity.widgetId != 0) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("appWidgetId", activity.widgetId));
                }
                activity.finish();
                return Unit.INSTANCE;
        }
    }
}
