// Stand-in for kotlinx.coroutines' Waiter: told when its channel cell is cancelled.
package kotlinx.coroutines;

import kotlinx.coroutines.channels.ChannelSegment;

public interface Waiter {
    void invokeOnCancellation(ChannelSegment segment, int index);
}
