// Stand-in for DataStore's set of files with an active store, guarded by lock.
package app.coroutine.state;

import java.util.LinkedHashSet;
import java.util.Set;

public final class InstanceCache {
    public static final Object lock = new Object();
    public static final Set<String> cache = new LinkedHashSet<>();

    private InstanceCache() {
    }
}
