// Stand-in for the embedding's PlatformChannel: only the method channel it wraps.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;

public final class PlatformChannel {
    public MethodChannel channel;
}
