/*
 * Forwards a CompoundButton's new checked state to a Function1, so that the switch-to-preference
 * mapping in ToggleHandler can be reused.
 */
package app.widget;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    public final Function1 callback;

    public CheckedChangeListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Throws NullPointerException for a null button before the callback runs.
        compoundButton.getClass();
        callback.invoke(isChecked);
    }
}
