// Stand-in for kotlin.Triple, as the pending daily-reminder request (callback, hour, minute).
package tuple;

import channel.ResultCallback;

public final class DailyReminderCallback {
    public final ResultCallback result;
    public final Integer hour;
    public final Integer minute;

    public DailyReminderCallback(ResultCallback result, Integer hour, Integer minute) {
        this.result = result;
        this.hour = hour;
        this.minute = minute;
    }
}
