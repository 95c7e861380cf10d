package app.calendar.notify;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.coroutine.state.InstanceCache;

import com.jallevan.shiguang.DailyReminderReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import holders.ContextHolder;

import java.io.File;

import kotlin.Unit;

public final class DeferredProvider implements Function0 {
    public final int kind;
    public final Object target;

    public DeferredProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.target;
                int i = DailyReminderReceiver.reminderId;
                pendingResult.finish();
                return Unit.INSTANCE;
            case 1:
                File file = (File) this.target;
                // Removal holds InstanceCache's lock object, and entries are keyed by absolute
                // path, so the same path form must be used here.
                synchronized (InstanceCache.lock) {
                    InstanceCache.cache.remove(file.getAbsolutePath());
                }
                return Unit.INSTANCE;
            case 2:
                File file2 = (File) ((Function0) this.target).invoke();
                String name = file2.getName();
                String extension = "";
                // The extension is the text after the last dot. settings.preferences_pb passes,
                // while a name without a dot yields an empty extension and is rejected with
                // IllegalStateException.
                int lastIndexOf = name.lastIndexOf('.', name.length() - 1);
                if (lastIndexOf != -1) {
                    extension = name.substring(lastIndexOf + 1, name.length());
                }
                if (!extension.equals("preferences_pb")) {
                    StringBuilder message = new StringBuilder("File extension for file: ");
                    message.append(file2);
                    message.append(" does not match required extension for Preferences file: ");
                    message.append("preferences_pb");
                    throw new IllegalStateException(message.toString().toString());
                }
                File absoluteFile = file2.getAbsoluteFile();
                return absoluteFile;
            default:
                Context context = ((ContextHolder) this.target).context;
                // An unset context raises Kotlin's uninitialized-property error rather than a
                // NullPointerException.
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                return context.getSharedPreferences("FlutterSharedPreferences", 0);
        }
    }
}
