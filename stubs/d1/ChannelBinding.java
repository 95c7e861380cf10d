// Stand-in for Flutter's MethodCall: a method name and its arguments (a map, or one plain value).
package d1;

import java.util.Map;

public final class ChannelBinding {
    public final String method;
    /** The call's raw arguments, as they arrived. */
    public final Object callbackName;

    public ChannelBinding(String method, Object arguments) {
        this.method = method;
        this.callbackName = arguments;
    }

    public Object argument(String key) {
        if (callbackName instanceof Map) {
            return ((Map) callbackName).get(key);
        }
        if (callbackName == null) {
            return null;
        }
        throw new ClassCastException("arguments are not a map");
    }
}
