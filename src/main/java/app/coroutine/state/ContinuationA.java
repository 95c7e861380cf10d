/*
 * Resumption record for Driver.stepOne: it keeps label, the resumed result and a Mutex, and
 * re-enters stepOne with itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ContinuationA extends ContinuationImpl {
    public Object result;
    public int label;
    public final Driver owner;
    public Mutex next;

    public ContinuationA(Driver owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit, so the lower bits of label keep their value when stepOne runs
        // again.
        this.label |= Integer.MIN_VALUE;
        return Driver.stepOne(this.owner, this);
    }
}
