// Stand-in for the handler that takes each element left in a cancelled channel.
package app.coroutine.state;

public interface Receiver {
    void deliver(Object element, Throwable cause);
}
