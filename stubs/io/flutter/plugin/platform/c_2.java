// Stand-in for the embedding's platform plugin: only its holder of the platform channel.
package io.flutter.plugin.platform;

import bindings.ChannelBinding;

public final class c_2 {
    /** Holder of the platform channel's binding. */
    public static final class Holder {
        public ChannelBinding b;
    }

    public Holder b;
}
