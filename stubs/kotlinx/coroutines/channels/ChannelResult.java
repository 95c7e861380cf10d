// Stand-in for kotlinx.coroutines' ChannelResult failure markers: Failed, Closed and the failed
// value.
package kotlinx.coroutines.channels;

public final class ChannelResult {
    public static class Failed {
    }

    public static final class Closed extends Failed {
        public final Throwable cause;

        public Closed(Throwable cause) {
            this.cause = cause;
        }
    }

    public static final Failed failed = new Failed();

    private ChannelResult() {
    }
}
