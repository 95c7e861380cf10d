// Stand-in for the embedding's platform channel binding: only the method channel it wraps.
package bindings;

public final class ChannelBinding {
    public Object channel;
}
