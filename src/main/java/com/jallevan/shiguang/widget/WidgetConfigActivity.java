/*
 * The widget style screen, opened when a widget is placed or from the launcher's widget settings.
 * Its listeners in app.widget store the choices in the shared "example_widget_theme" preferences
 * and redraw every placed widget; the done button hands the widget id back and closes the screen.
 */
package com.jallevan.shiguang.widget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.widget.AccentClickListener;
import app.widget.AliasRegistry;
import app.widget.CalendarEvents;
import app.widget.CheckedChangeListener;
import app.widget.ConfigCallback;
import app.widget.RefreshClickListener;
import app.widget.StyleClickListener;
import app.widget.ToggleHandler;

import com.jallevan.shiguang.calendar.R;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.Pair;

public class WidgetConfigActivity extends Activity {
    /** Provider classes whose placed widgets are redrawn after each change. */
    public static final List targetClasses = AliasRegistry.providerClasses;

    /** Accent ids known to WidgetThemePrefs.getBackgroundRes, with the colors of their bg_today drawables. */
    public static final String[][] accents = {
            {"teal", "#13B5BC"}, {"blue", "#3B82F6"}, {"purple", "#8B5CF6"},
            {"indigo", "#5C6BC0"}, {"rose", "#E8567A"}, {"coral", "#FF7F50"},
            {"orange", "#F59E0B"}, {"forest", "#2E7D32"}, {"slate", "#64748B"},
    };

    /** The "appWidgetId" extra of the launching intent, 0 when absent. */
    public int widgetId;
    /** The "example_widget_theme" preferences, opened on first use. */
    public final Lazy themeProvider = LazyKt.lazy(new ConfigCallback(this, 0));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra("appWidgetId", 0);
        setContentView(R.layout.activity_widget_config);

        findViewById(R.id.styleLight).setOnClickListener(new StyleClickListener(this, 0));
        findViewById(R.id.styleDark).setOnClickListener(new StyleClickListener(this, 1));

        LinearLayout swatches = findViewById(R.id.accentSwatches);
        float density = getResources().getDisplayMetrics().density;
        for (String[] accent : accents) {
            TextView swatch = new TextView(this);
            swatch.setTag(accent[0]);
            swatch.setBackgroundColor(Color.parseColor(accent[1]));
            swatch.setTextColor(Color.WHITE);
            swatch.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, (int) (36 * density), 1f);
            params.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
            swatch.setOnClickListener(
                    new AccentClickListener(this, accent[0], new Pair(accent[0], accent[1])));
            swatches.addView(swatch, params);
        }

        // The switches take the stored values before their listeners are set, so opening the
        // screen writes nothing.
        SharedPreferences prefs = (SharedPreferences) themeProvider.getValue();
        Switch weekendMark = findViewById(R.id.weekendMarkSwitch);
        weekendMark.setChecked(prefs.getInt("weekendMark", 1) == 1);
        weekendMark.setOnCheckedChangeListener(new CheckedChangeListener(new ToggleHandler(this, 0)));
        Switch weather = findViewById(R.id.weatherSwitch);
        weather.setChecked(prefs.getInt("widgetWeather", 0) == 1);
        weather.setOnCheckedChangeListener(new CheckedChangeListener(new ToggleHandler(this, 1)));

        findViewById(R.id.doneButton).setOnClickListener(
                new RefreshClickListener(new ConfigCallback(this, 1)));
        refreshStyles();
    }

    /** Marks the stored style and accent: the style's radio button is checked, the accent's swatch ticked. */
    public void refreshStyles() {
        SharedPreferences prefs = (SharedPreferences) themeProvider.getValue();
        int style = prefs.getInt("widgetStyle", 0);
        ((CompoundButton) findViewById(R.id.styleLight)).setChecked(style == 0);
        ((CompoundButton) findViewById(R.id.styleDark)).setChecked(style == 1);
        String accentId = prefs.getString("accentId", "teal");
        LinearLayout swatches = findViewById(R.id.accentSwatches);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            TextView swatch = (TextView) swatches.getChildAt(i);
            boolean selected = swatch.getTag().equals(accentId);
            swatch.setSelected(selected);
            swatch.setText(selected ? "✓" : "");
        }
    }

    /** Redraws every placed widget of the target provider classes. */
    public void updateWidgets() {
        for (Object providerClass : targetClasses) {
            CalendarEvents.forceRefresh(this, (Class<?>) providerClass);
        }
    }
}
