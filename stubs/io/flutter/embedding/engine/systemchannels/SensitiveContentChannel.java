// Stand-in for the embedding's SensitiveContentChannel: only the handler it is given.
package io.flutter.embedding.engine.systemchannels;

public final class SensitiveContentChannel {
    public Object handler;
}
