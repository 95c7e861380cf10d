/*
 * Stores the tapped style under the shared "widgetStyle" key and then refreshes. A widget with its
 * own "widgetStyle_<id>" keeps that value, because getIntPref prefers it.
 */
package app.widget;

import android.content.SharedPreferences;
import android.view.View;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

/** Stores the chosen widget style, then refreshes the style list and the widgets. */
public final class StyleClickListener implements View.OnClickListener {
    public final WidgetConfigActivity activity;
    public final int style;

    public StyleClickListener(WidgetConfigActivity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    public final void onClick(View view) {
        ((SharedPreferences) activity.themeProvider.getValue()).edit().putInt("widgetStyle", style).apply();
        // SharedPreferences.apply updates the in-memory values at once, so the refresh and widget
        // update already see the new style.
        activity.refreshStyles();
        activity.updateWidgets();
    }
}
