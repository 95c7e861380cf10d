package app.calendar.notify;

import android.view.View;

import com.jallevan.shiguang.MainActivity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.Arrays;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final int value;
    public final Object target;

    /**
     * The argument order is target, value, then kind, which differs from the field order.
     */
    public UiUpdateTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                MethodChannel methodChannel = mainActivity.widgetChannel;
                // No progress is sent while widgetChannel is null, and no reply callback is
                // attached.
                if (methodChannel != null) {
                    methodChannel.invokeMethod("downloadProgress", Integer.valueOf(value), null);
                }
                return;
            default:
                PlatformPlugin.SystemUiListener owner = (PlatformPlugin.SystemUiListener) target;
                // Overlays count as visible when the fullscreen flag is absent. For example, a
                // value of 0 sends [true], and a value containing SYSTEM_UI_FLAG_FULLSCREEN sends
                // [false].
                boolean overlaysVisible = (value & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
                PlatformChannel binding = owner.plugin.platformChannel;
                if (overlaysVisible) {
                    binding.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE), null);
                    return;
                } else {
                    binding.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE), null);
                    return;
                }
        }
    }
}
