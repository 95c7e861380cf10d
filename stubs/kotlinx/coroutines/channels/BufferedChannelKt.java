// Stand-in for kotlinx.coroutines' BufferedChannel markers.
package kotlinx.coroutines.channels;

import kotlinx.coroutines.internal.Symbol;

public final class BufferedChannelKt {
    /**
     * Fixed here; kotlinx allows a system-property override.
     */
    public static final int SEGMENT_SIZE = 32;
    public static final Symbol INTERRUPTED_RCV = new Symbol("INTERRUPTED_RCV");
    public static final Symbol SUSPEND = new Symbol("SUSPEND");
    public static final Symbol SUSPEND_NO_WAITER = new Symbol("SUSPEND_NO_WAITER");
    public static final Symbol FAILED = new Symbol("FAILED");

    private BufferedChannelKt() {
    }
}
