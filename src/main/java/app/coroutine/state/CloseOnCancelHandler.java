/*
 * When invoked with a Throwable, passes the cause to onCancel, closes or cancels the
 * BufferedChannel held in channel.target, and then drains that queue, handing each received
 * element with the cause to receiver.deliver. Each pass of the outer loop makes one receive
 * attempt. The drain stops as soon as an attempt yields null or any ChannelResult.Failed value, and
 * the method then returns Unit.INSTANCE.
 */
package app.coroutine.state;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kotlin.jvm.functions.Function1;
import util.Logger;
import kotlin.Unit;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.BufferedChannelKt;
import kotlinx.coroutines.channels.ChannelSegment;
import kotlinx.coroutines.channels.ChannelResult;

public final class CloseOnCancelHandler implements Function1 {
    public final Function1 onCancel;
    public final Sequencer channel;
    public final Receiver receiver;

    public CloseOnCancelHandler(Function1 onCancel, Sequencer channel, Receiver receiver) {
        this.onCancel = onCancel;
        this.channel = channel;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object input) {
        Throwable cause = (Throwable) input;
        this.onCancel.invoke(cause);
        // The cast throws ClassCastException if target holds anything other than a
        // BufferedChannel.
        BufferedChannel queue = (BufferedChannel) channel.target;
        queue.closeOrCancelImpl(cause, false);

        // Drain the elements still queued and hand each one to the receiver.
        while (true) {
            AtomicLongFieldUpdater receivers = BufferedChannel.receivers$FU;
            long receiverIndex = receivers.get(queue);
            AtomicLongFieldUpdater sendersAndCloseStatus = BufferedChannel.sendersAndCloseStatus$FU;
            long status = sendersAndCloseStatus.get(queue);
            Object element;
            tryReceive: {
                // A closed queue yields a new Closed built from the close cause, which then goes
                // through the same checks below as any other receive result.
                if (queue.isClosed(status, true)) {
                    Throwable closeCause = queue.getCloseCause();
                    element = new ChannelResult.Closed(closeCause);
                } else {
                    ChannelResult.Failed failedResult = ChannelResult.failed;
                    // The mask keeps the low 60 bits of status. A cell is claimed only when
                    // receiverIndex is below that count, say 3 against 5; otherwise the result is
                    // the failed sentinel.
                    if (receiverIndex < (status & 0xfffffffffffffffL)) {
                        Symbol interrupted = BufferedChannelKt.INTERRUPTED_RCV;
                        ChannelSegment segment = (ChannelSegment) BufferedChannel.receiveSegment$FU.get(queue);
                        while (true) {
                            if (queue.isClosed(sendersAndCloseStatus.get(queue), true)) {
                                Throwable closeCause = queue.getCloseCause();
                                element = new ChannelResult.Closed(closeCause);
                                break tryReceive;
                            }
                            // Claims the next index for good; with a segment size of 32, for
                            // example, index 70 maps to segment 2, cell 6.
                            long globalIndex = receivers.getAndIncrement(queue);
                            long segmentSize = BufferedChannelKt.SEGMENT_SIZE;
                            long segmentId = globalIndex / segmentSize;
                            int cellIndex = (int) (globalIndex % segmentSize);
                            if (segment.id != segmentId) {
                                ChannelSegment found = queue.findSegmentReceive(segmentId, segment);
                                // If no segment is found, the loop retries and claims a fresh
                                // index.
                                if (found == null) {
                                    continue;
                                }
                                segment = found;
                            }
                            element = queue.updateCellReceive(segment, cellIndex, globalIndex, interrupted);
                            // On SUSPEND the cell is released through the cancellation hook and
                            // onSlotCleaned. The break then leaves this loop, so element becomes
                            // the failed sentinel and the drain ends.
                            if (element == BufferedChannelKt.SUSPEND) {
                                Waiter waiter;
                                if ((Object) interrupted instanceof Waiter) {
                                    waiter = (Waiter) (Object) interrupted;
                                } else {
                                    waiter = null;
                                }
                                if (waiter != null) {
                                    waiter.invokeOnCancellation(segment, cellIndex);
                                }
                                queue.waitExpandBufferCompletion(globalIndex);
                                segment.onSlotCleaned();
                                break;
                            }
                            // FAILED moves on to the next index, first calling cleanPrev when
                            // globalIndex is still below getSendersCounter.
                            if (element == BufferedChannelKt.FAILED) {
                                if (globalIndex < queue.getSendersCounter()) {
                                    segment.cleanPrev();
                                }
                                continue;
                            }
                            // Any other value is an element; it is returned after cleanPrev.
                            if (element != BufferedChannelKt.SUSPEND_NO_WAITER) {
                                segment.cleanPrev();
                                break tryReceive;
                            }
                            // SUSPEND_NO_WAITER is logged and gives null, so the drain stops.
                            Logger.error("unexpected");
                            element = null;
                            break tryReceive;
                        }
                    }
                    element = failedResult;
                }
            }
            if (element instanceof ChannelResult.Failed) {
                element = null;
            }

            if (element == null) {
                return Unit.INSTANCE;
            }

            // After each delivery the outer loop makes another receive attempt.
            receiver.deliver(element, cause);
        }
    }
}
