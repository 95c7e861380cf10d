// Stand-in for kotlinx.coroutines' Waiter: told when its channel cell is cancelled.
package s3;

import u3.ChannelSegment;

public interface CellCallback {
    void invokeOnCancellation(ChannelSegment segment, int index);
}
