// Stand-in for the plugin holder of a lateinit application context.
package holders;

import android.content.Context;

public final class ContextHolder {
    public Context context;
}
