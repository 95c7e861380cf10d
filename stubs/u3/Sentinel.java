// Stand-in for kotlinx.coroutines' ChannelResult failure markers.
package u3;

public class Sentinel {
}
