/*
 * Forwards a CompoundButton's new checked state to a Function1, so that the switch-to-preference
 * mapping in ToggleHandler can be reused.
 */
package app.widget;

import android.widget.CompoundButton;

import com.jallevan.shiguang.widget.WidgetConfigActivity;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    public final Function1 callback;

    public CheckedChangeListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        List list = WidgetConfigActivity.targetClasses;
        // Throws NullPointerException for a null button before the callback runs.
        compoundButton.getClass();
        callback.invoke(z);
    }
}
