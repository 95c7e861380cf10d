package app.calendar.notify;

import android.content.Context;

import app.coroutine.state.FilePath;

import collect.DefaultValues;

import com.jallevan.shiguang.MainActivity;

import kotlin.Pair;
import androidx.datastore.preferences.core.Preferences;
import kotlin.jvm.functions.Function1;
import androidx.datastore.preferences.core.MutablePreferences;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class ValueMapper implements Function1 {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Pair pair = (Pair) obj;
                List list = MainActivity.aliasEntries;
                // For example, Pair("a", 1) becomes a=1.
                return pair.getFirst() + "=" + pair.getSecond();
            case 1:
                File file = (File) obj;
                String absolutePath;
                try {
                    // Canonicalizing resolves relative segments, so different File objects for the
                    // same file give the same path. Its IOException is rethrown unchecked through
                    // sneakyThrow.
                    absolutePath = file.getCanonicalFile().getAbsolutePath();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                return new FilePath(absolutePath);
            case 2:
                ((Context) obj).getClass();
                return DefaultValues.instance;
            case 3:
                Map.Entry entry = (Map.Entry) obj;
                Object value = entry.getValue();
                String valueText;
                // Byte arrays are listed element by element, so {1, -2} prints as [1, -2] and an
                // empty array as []. The finished line reads like "  theme = dark".
                if (value instanceof byte[]) {
                    byte[] data = (byte[]) value;
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    int count = 0;
                    for (byte b : data) {
                        if (++count > 1) {
                            builder.append(", ");
                        }
                        builder.append(String.valueOf(b));
                    }
                    builder.append("]");
                    valueText = builder.toString();
                } else {
                    valueText = String.valueOf(entry.getValue());
                }
                return "  " + ((Preferences.Key) entry.getKey()).getName() + " = " + valueText;
            default:
                Preferences entity = (Preferences) obj;
                // Read-only Preferences map to null.
                if (entity instanceof MutablePreferences) {
                    return entity;
                }
                return null;
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
