// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package s2;

import channel.ResultCallback;
import d1.ChannelBinding;
import org.json.JSONException;

public interface MethodHandler {
    void onMethodCall(ChannelBinding call, ResultCallback result) throws JSONException;
}
