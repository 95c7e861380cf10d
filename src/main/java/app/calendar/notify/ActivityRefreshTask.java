/*
 * Runnable that calls refresh on the given MainActivity when run. The kind value is stored and
 * switched on, but the zero branch and the default branch make the same call, so every kind
 * behaves the same.
 */
package app.calendar.notify;

import com.jallevan.shiguang.MainActivity;

import java.util.List;

public final class ActivityRefreshTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityRefreshTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                List list = MainActivity.aliasEntries;
                activity.refresh();
                return;
            default:
                List list2 = MainActivity.aliasEntries;
                activity.refresh();
                return;
        }
    }
}
