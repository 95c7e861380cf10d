/*
 * Runs the wrapped ConfigCallback on each click. The value it returns is discarded.
 */
package app.widget;

import android.view.View;

/** Runs a ConfigCallback when the view is clicked. */
public final class RefreshClickListener implements View.OnClickListener {
    public final ConfigCallback action;

    public RefreshClickListener(ConfigCallback action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
