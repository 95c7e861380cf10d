/*
 * Reads the theme settings of the home-screen widgets from one private preferences file and turns
 * them into colors, a background drawable and flags. Per-widget values are stored under the shared
 * key plus "_" and the widget id. getIntPref and getAccentId try that scoped key first, then the
 * shared key, then a default. The text-color and mode getters read only shared keys. getTextColor,
 * getWeekendColor and getBackgroundRes build on these getters. The content-sensitivity pair
 * instead looks up a view whose id equals appWidgetId in the activity held as context.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.systemchannels.SensitiveContentChannel;
import com.jallevan.shiguang.calendar.R;
import util.Logger;

/**
 * Theme settings of the home-screen widgets. The accent id and the int settings read
 * through getIntPref check a widget-specific key first and fall back to the shared key.
 * The same holder also reads and sets the content sensitivity of a FlutterView by id.
 */
public final class WidgetThemePrefs {
    @NonNull
    public Context context;
    /**
     * Scoped keys are tried only when this is above AppWidgetManager.INVALID_APPWIDGET_ID (0). The
     * content-sensitivity methods use it as a view id.
     */
    public final int appWidgetId;
    @NonNull
    public final Object prefs;

    public WidgetThemePrefs(@NonNull Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.prefs = context.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
    }

    @ColorInt
    public int getAccentColor() {
        // Resolves "accent_<id>", then "accent", then the accent color resource.
        return getIntPref("accent", context.getColor(R.color.accent));
    }

    @NonNull
    public String getAccentId() {
        // For widget 7 this reads "accentId_7". A null from that lookup means the key is absent,
        // so control falls through to the shared "accentId".
        if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
            String scoped = ((SharedPreferences) prefs).getString(
                    "accentId" + "_" + appWidgetId, null);
            if (scoped != null) return scoped;
        }
        String fallback = ((SharedPreferences) prefs).getString("accentId", "teal");
        // Keeps the result non-null even if the stored value is null.
        return fallback != null ? fallback : "teal";
    }

    /** Content sensitivity of the FlutterView with this id; 2 (not sensitive) below API 35. */
    public int getContentSensitivity() {
        if (Build.VERSION.SDK_INT >= 35) {
            Activity activity = (Activity) context;
            int viewId = appWidgetId;
            // The view is looked up by the widget id itself, so the id must also be a view id in
            // the activity's layout.
            View view = activity.findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
            }
            return view.getContentSensitivity();
        }
        // Below API 35 no view is looked up and 2 is always returned.
        return 2;
    }

    @DrawableRes
    public int getBackgroundRes() {
        // "teal", any unknown id and a missing setting all land on the teal background in the
        // default branch.
        switch (getAccentId()) {
            case "blue":
                return R.drawable.bg_today_blue;
            case "purple":
                return R.drawable.bg_today_purple;
            case "indigo":
                return R.drawable.bg_today_indigo;
            case "rose":
                return R.drawable.bg_today_rose;
            case "coral":
                return R.drawable.bg_today_coral;
            case "orange":
                return R.drawable.bg_today_orange;
            case "forest":
                return R.drawable.bg_today_forest;
            case "slate":
                return R.drawable.bg_today_slate;
            default:
                return R.drawable.bg_today_teal;
        }
    }

    /** Style 1 and above use the secondary text color, style 0 the hint color. */
    @ColorInt
    public int getTextColor() {
        // Any style above 0 counts as style 1 here.
        if (getWidgetStyle() >= 1) {
            return getTextSecondaryColor();
        }
        return getTextHintColor();
    }

    @ColorInt
    public int getTextHintColor() {
        // The three text colors ignore the widget id and fall back to color resources when unset.
        return ((SharedPreferences) prefs).getInt("textHint", context.getColor(R.color.text_hint));
    }

    @ColorInt
    public int getTextPrimaryColor() {
        return ((SharedPreferences) prefs).getInt("textPrimary", context.getColor(R.color.text_primary));
    }

    @ColorInt
    public int getTextSecondaryColor() {
        return ((SharedPreferences) prefs).getInt("textSecondary", context.getColor(R.color.text_secondary));
    }

    /** Weekend day-number color: a fixed highlight when weekend marking is on, else the primary text color. */
    @ColorInt
    public int getWeekendColor() {
        // The default of 1 means marking is on until 0 is stored. The dark theme picks the lighter
        // of the two shades.
        int mark = getIntPref("weekendMark", 1);
        if (mark == 1) {
            return Color.parseColor(isDarkMode() ? "#F0937A" : "#E2643C");
        }
        return getTextPrimaryColor();
    }

    /** Widget presentation style, 0 by default. */
    public int getWidgetStyle() {
        return getIntPref("widgetStyle", 0);
    }

    public int getWeekStart() {
        // Shared only, default 1.
        return ((SharedPreferences) prefs).getInt("weekStart", 1);
    }

    public boolean isDarkMode() {
        // Dark mode is stored as an int, and only the value 1 counts as dark.
        return ((SharedPreferences) prefs).getInt("dark", 0) == 1;
    }

    public int getIntPref(@NonNull String key, int fallback) {
        if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
            String scoped = key + "_" + appWidgetId;
            SharedPreferences sp = (SharedPreferences) prefs;
            // contains is checked because getInt alone cannot tell a stored value from a missing
            // one. A scoped value therefore wins even when it equals the fallback. For widget 7
            // and "widgetStyle", "widgetStyle_7" is read if present, else "widgetStyle", else 0.
            if (sp.contains(scoped)) return sp.getInt(scoped, fallback);
        }
        return ((SharedPreferences) prefs).getInt(key, fallback);
    }

    public void setContentSensitivity(int sensitivity) {
        if (Build.VERSION.SDK_INT >= 35) {
            Activity activity = (Activity) context;
            int viewId = appWidgetId;
            View view = activity.findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
            }
            // Returning early when the value is unchanged skips the needless invalidate.
            if (view.getContentSensitivity() == sensitivity) {
                return;
            }
            view.setContentSensitivity(sensitivity);
            // Invalidating forces a redraw so the new sensitivity takes effect.
            view.invalidate();
            return;
        }
        // Below API 35 the call only logs a warning and changes nothing.
        Logger.warn("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
    }

    public WidgetThemePrefs(int viewId, Activity activity, SensitiveContentChannel channel) {
        this.context = activity;
        this.appWidgetId = viewId;
        this.prefs = channel;
        // Registers this object as the channel's handler as soon as it is built.
        channel.handler = this;
    }
}
