// Stand-in for kotlinx.coroutines' ChannelResult.Closed.
package u3;

public final class Closed extends Sentinel {
    public final Throwable cause;

    public Closed(Throwable cause) {
        this.cause = cause;
    }
}
