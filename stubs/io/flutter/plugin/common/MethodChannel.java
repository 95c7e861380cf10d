// Stand-in for Flutter's MethodChannel over the in-process messenger.
package io.flutter.plugin.common;

import org.json.JSONException;

public final class MethodChannel {
    /**
     * Flutter's handler declares no checked exception; this one allows JSONException.
     */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result) throws JSONException;
    }

    /**
     * Lacks Flutter's error method.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.callDart(name, method, arguments, callback);
    }
}
