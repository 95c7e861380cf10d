package app.calendar.notify;

import android.database.Cursor;
import android.provider.CalendarContract;

import com.jallevan.shiguang.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the device calendars' display names by calendar id, for the calendarName of the events
 * that CalendarChannelHandler.handleCalendarEvents returns.
 */
public final class CalendarNameMap {
    public final MainActivity activity;
    public final int kind;

    public CalendarNameMap(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Returns an empty map when the query yields no cursor or calendar access is refused. */
    public Map<Long, String> load() {
        HashMap<Long, String> names = new HashMap<>();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        try {
            Cursor c = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
            if (c == null) {
                return names;
            }
            try {
                while (c.moveToNext()) {
                    names.put(c.getLong(0), c.getString(1));
                }
            } finally {
                c.close();
            }
        } catch (SecurityException e) {
            // Without READ_CALENDAR the names are simply missing
        }
        return names;
    }
}
