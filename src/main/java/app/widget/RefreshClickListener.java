/*
 * Runs the wrapped ConfigCallback on each click. The value it returns is discarded.
 */
package app.widget;

import android.view.View;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import java.util.List;

/** Runs a ConfigCallback when the view is clicked. */
public final class RefreshClickListener implements View.OnClickListener {
    public final ConfigCallback action;

    public RefreshClickListener(ConfigCallback action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        List list = WidgetConfigActivity.targetClasses;
        action.invoke();
    }
}
