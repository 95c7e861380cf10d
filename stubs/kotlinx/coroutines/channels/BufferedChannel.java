// Stand-in for kotlinx.coroutines' BufferedChannel: an unbounded queue in segments, with the counters
// and close state that CloseOnCancelHandler reads through its field updaters.
package kotlinx.coroutines.channels;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class BufferedChannel {
    private static final long CLOSED = 1L << 60;

    public static final AtomicLongFieldUpdater receivers$FU =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "receivers");
    public static final AtomicLongFieldUpdater sendersAndCloseStatus$FU =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel.class, "sendersAndCloseStatus");
    public static final AtomicReferenceFieldUpdater receiveSegment$FU =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, Object.class, "receiveSegment");

    private volatile long receivers;
    private volatile long sendersAndCloseStatus;
    private volatile Object receiveSegment = new ChannelSegment(0);
    private final ArrayList<ChannelSegment> segments = new ArrayList<>();
    private Throwable closeCause;

    /**
     * The cancel flag is ignored here; kotlinx's version, when cancelling, also drops unreceived
     * elements and resumes waiters, and returns whether this call closed the channel.
     */
    public synchronized void closeOrCancelImpl(Throwable cause, boolean cancel) {
        if ((sendersAndCloseStatus & CLOSED) == 0) {
            closeCause = cause;
            sendersAndCloseStatus |= CLOSED;
        }
    }

    /** Closed for a receiver only once nothing sent is left to receive. */
    public boolean isClosed(long status, boolean forReceive) {
        return (status & CLOSED) != 0 && (!forReceive || receivers >= (status & ~CLOSED));
    }

    public Throwable getCloseCause() {
        return closeCause;
    }

    public long getSendersCounter() {
        return sendersAndCloseStatus & ~CLOSED;
    }

    public synchronized ChannelSegment findSegmentReceive(long id, ChannelSegment start) {
        ChannelSegment segment = segmentAt(id);
        receiveSegment = segment;
        return segment;
    }

    public synchronized Object updateCellReceive(ChannelSegment segment, int index, long globalIndex, Object waiter) {
        if (globalIndex >= getSendersCounter()) {
            return BufferedChannelKt.SUSPEND_NO_WAITER;
        }
        Object element = segment.cells[index];
        segment.cells[index] = null;
        return element;
    }

    /**
     * Does nothing here, unlike kotlinx, whose version waits until buffer expansion reaches
     * globalIndex.
     */
    public void waitExpandBufferCompletion(long globalIndex) {
    }

    private ChannelSegment segmentAt(long id) {
        while (segments.size() <= id) {
            segments.add(segments.isEmpty() ? (ChannelSegment) receiveSegment : new ChannelSegment(segments.size()));
        }
        return segments.get((int) id);
    }
}
