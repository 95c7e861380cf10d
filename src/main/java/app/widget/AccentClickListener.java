/*
 * Applies a tapped accent by storing its id under "accentId" and its parsed color under "accent"
 * in one edit. It then refreshes the style list and the widgets. Both keys are shared, so widgets
 * with scoped accent keys keep theirs.
 */
package app.widget;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import kotlin.Pair;

public final class AccentClickListener implements View.OnClickListener {
    public final WidgetConfigActivity activity;
    public final String accentId;
    /**
     * The value must be a color string accepted by Color.parseColor.
     */
    public final Pair accent;

    public AccentClickListener(
            WidgetConfigActivity activity,
            final String accentId,
            final Pair accent) {
        this.activity = activity;
        this.accentId = accentId;
        this.accent = accent;
    }

    @Override
    public final void onClick(View view) {
        // If parseColor throws on a bad string, apply is never reached, so neither key is written.
        ((SharedPreferences) activity.themeProvider.getValue())
                .edit()
                .putString("accentId", accentId)
                .putInt("accent", Color.parseColor((String) accent.getSecond()))
                .apply();
        activity.refreshStyles();
        activity.updateWidgets();
    }
}
