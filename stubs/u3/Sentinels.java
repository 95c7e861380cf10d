// Stand-in for kotlinx.coroutines' ChannelResult.failed marker.
package u3;

public final class Sentinels {
    public static final Sentinel failed = new Sentinel();

    private Sentinels() {
    }
}
