// Stand-in for Flutter's BinaryMessenger: routes method calls in-process by channel name between the
// platform handlers and the Dart side, which is absent here and is played by tests and the start example.
package io.flutter.plugin.common;

import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BinaryMessenger {
    /** What a call was answered with; filled when (and if) its handler answers. */
    public static final class Reply implements Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public Throwable error;

        @Override
        public synchronized void success(Object result) {
            answered = true;
            value = result;
            notifyAll();
        }

        @Override
        public synchronized void notImplemented() {
            answered = true;
            notImplemented = true;
            notifyAll();
        }

        synchronized void fail(Throwable cause) {
            answered = true;
            error = cause;
            notifyAll();
        }
    }

    /** Platform-side handlers, set by MethodChannel.setMethodCallHandler. */
    public final Map<String, MethodCallHandler> handlers = new LinkedHashMap<>();
    /** Dart-side handlers, set by whoever plays the Dart side. */
    public final Map<String, MethodCallHandler> dartHandlers = new LinkedHashMap<>();

    /** Dart calls a platform method; an unhandled channel is not implemented, a throw answers an error. */
    public Reply callPlatform(String channel, String method, Object arguments) {
        return dispatch(handlers.get(channel), method, arguments, null);
    }

    /** The platform calls a Dart method; dropped when no Dart-side handler is set. */
    public void callDart(String channel, String method, Object arguments, Result callback) {
        MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            dispatch(handler, method, arguments, callback);
        }
    }

    private static Reply dispatch(MethodCallHandler handler, String method, Object arguments, Result callback) {
        Reply reply = new Reply();
        Result target = callback != null ? callback : reply;
        if (handler == null) {
            target.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), target);
        } catch (Exception e) {
            reply.fail(e);
        }
        return reply;
    }
}
