// Stand-in for the embedding's PlatformPlugin: only the platform channel that its system-UI
// visibility listener reports on.
package io.flutter.plugin.platform;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public final class PlatformPlugin {
    /** Its system-UI visibility listener, which reaches the channel through its plugin. */
    public static final class SystemUiListener {
        public PlatformPlugin plugin;
    }

    public PlatformChannel platformChannel;
}
