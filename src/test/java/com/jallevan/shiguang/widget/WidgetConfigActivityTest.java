/*
 * Checks the widget settings screen: each choice made on it is written to the shared widget theme
 * preferences and redraws the placed widget at once, and its done button returns the widget id as
 * the result. Without a widget id in the launch intent, done finishes the screen with no result
 * data.
 */
package com.jallevan.shiguang.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallevan.shiguang.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {

    @Test
    public void choicesAreStoredRedrawTheWidgetAndDoneReturnsItsId() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A calendar widget is placed first so the screen has a real widget id to redraw and
        // return.
        int id = shadowOf(manager).createWidget(CalendarWidgetProvider.class, R.layout.widget_calendar);
        SharedPreferences prefs = app.getSharedPreferences("example_widget_theme", 0);
        // apply() updates the in-memory preferences at once, so the weather text is already
        // visible when the activity reads it.
        prefs.edit().putString("weatherText", "晴 25°").apply();
        Intent intent = new Intent(app, WidgetConfigActivity.class).putExtra("appWidgetId", id);
        WidgetConfigActivity activity =
                Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
        CompoundButton weekend = activity.findViewById(R.id.weekendMarkSwitch);
        CompoundButton weather = activity.findViewById(R.id.weatherSwitch);
        // With no stored choices, the weekend mark starts on and the weather line starts off.
        assertTrue(weekend.isChecked());
        assertFalse(weather.isChecked());
        View swatches = activity.findViewById(R.id.accentSwatches);

        // Four choices in a row: dark style, the swatch tagged rose, then weekend mark and weather
        // toggled.
        activity.findViewById(R.id.styleDark).performClick();
        swatches.findViewWithTag("rose").performClick();
        weekend.performClick();
        weather.performClick();

        assertEquals(1, prefs.getInt("widgetStyle", 0));
        assertEquals("rose", prefs.getString("accentId", null));
        // Picking a swatch stores both its id and its color value.
        assertEquals(Color.parseColor("#E8567A"), prefs.getInt("accent", 0));
        // The default of 1 here makes the check fail if the toggle did not write 0.
        assertEquals(0, prefs.getInt("weekendMark", 1));
        assertEquals(1, prefs.getInt("widgetWeather", 0));
        // The widget was redrawn during the clicks, so its weather line already shows the stored
        // text.
        TextView weatherLine = shadowOf(manager).getViewFor(id).findViewById(R.id.yeguWeather);
        assertEquals(View.VISIBLE, weatherLine.getVisibility());
        assertEquals("晴 25°", weatherLine.getText().toString());
        // The style buttons act as one group: checking dark leaves light unchecked, and only the
        // picked swatch is selected.
        assertTrue(((CompoundButton) activity.findViewById(R.id.styleDark)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.styleLight)).isChecked());
        assertTrue(swatches.findViewWithTag("rose").isSelected());
        assertFalse(swatches.findViewWithTag("teal").isSelected());

        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the same widget id the screen was opened with.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithoutAWidgetIdFinishesWithoutAResult() {
        // Launched with no intent extras, so the screen has no widget id.
        WidgetConfigActivity activity =
                Robolectric.buildActivity(WidgetConfigActivity.class).setup().get();
        activity.findViewById(R.id.doneButton).performClick();
        assertTrue(activity.isFinishing());
        // Finishing without a widget id leaves the result at RESULT_CANCELED with no data intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
