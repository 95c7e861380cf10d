// Stand-in for Flutter's MethodChannel over the in-process messenger.
package channels;

import androidx.lifecycle.r_2;
import channel.ResultCallback;
import s2.MethodHandler;

public final class NativeChannel {
    public final r_2 messenger;
    public final String name;

    public NativeChannel(r_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodHandler handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    public void invoke(String method, Object arguments, ResultCallback callback) {
        messenger.callDart(name, method, arguments, callback);
    }
}
