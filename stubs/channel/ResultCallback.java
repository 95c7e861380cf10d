// Stand-in for Flutter's MethodChannel.Result.
package channel;

public interface ResultCallback {
    void success(Object result);

    void notImplemented();
}
