// Stand-in for Flutter's MethodCall: a method name and its arguments (a map, or one plain value).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    /** The call's raw arguments, as they arrived. */
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        if (arguments == null) {
            return null;
        }
        throw new ClassCastException("arguments are not a map");
    }
}
