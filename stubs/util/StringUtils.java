// Stand-in for Kotlin's Intrinsics (areEqual, throwUninitializedPropertyAccessException).
package util;

import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void throwUninitialized(String property) {
        throw new UninitializedPropertyAccessException("lateinit property " + property + " has not been initialized");
    }
}
