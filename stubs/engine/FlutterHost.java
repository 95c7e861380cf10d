// Stand-in for Flutter's FlutterEngine: no Dart VM and no rendering, only the messenger.
package engine;

import androidx.lifecycle.r_2;

public final class FlutterHost {
    /** Stand-in for the engine's DartExecutor, which carries the messenger. */
    public static final class Executor {
        public final r_2 messenger = new r_2();
    }

    public final Executor executor = new Executor();
}
