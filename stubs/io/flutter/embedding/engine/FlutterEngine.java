// Stand-in for Flutter's FlutterEngine: no Dart VM and no rendering, only the messenger.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    /** Stand-in for the engine's DartExecutor, which carries the messenger. */
    public static final class DartExecutor {
        public final BinaryMessenger messenger = new BinaryMessenger();
    }

    public final DartExecutor executor = new DartExecutor();
}
