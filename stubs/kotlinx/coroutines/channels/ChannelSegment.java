// Stand-in for kotlinx.coroutines' ChannelSegment: SEGMENT_SIZE cells of one channel.
package kotlinx.coroutines.channels;

public final class ChannelSegment {
    public final long id;
    public final Object[] cells = new Object[BufferedChannelKt.SEGMENT_SIZE];

    public ChannelSegment(long id) {
        this.id = id;
    }

    public void onSlotCleaned() {
    }

    public void cleanPrev() {
    }
}
