// Stand-in for Flutter's FlutterActivity: builds an engine on create and lets the app configure it.
package embedding;

import android.app.Activity;
import android.os.Bundle;

import engine.FlutterHost;

public class AliasRegistrar extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterHost());
    }

    public void configureFlutterEngine(FlutterHost host) {
    }
}
