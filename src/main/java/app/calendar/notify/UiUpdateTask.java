package app.calendar.notify;

import com.jallevan.shiguang.MainActivity;

import bindings.ChannelBinding;
import channels.NativeChannel;

import java.util.Arrays;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final int value;
    public final Object target;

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
                NativeChannel methodChannel = mainActivity.widgetChannel;
                if (methodChannel != null) {
                    methodChannel.invoke("downloadProgress", Integer.valueOf(value), null);
                }
                return;
            default:
                io.flutter.plugin.platform.c_2 owner = (io.flutter.plugin.platform.c_2) target;
                boolean z = (value & 4) == 0;
                ChannelBinding binding = owner.b.b;
                if (z) {
                    ((NativeChannel) binding.channel).invoke("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE), null);
                    return;
                } else {
                    ((NativeChannel) binding.channel).invoke("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE), null);
                    return;
                }
        }
    }
}
