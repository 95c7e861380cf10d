// Stand-in for the embedding's log wrapper, handing on to android.util.Log.
package util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Shiguang";

    private Logger() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
