/*
 * Resumption record for Driver.stepOne: it keeps label, the resumed result and a SuspendLock, and
 * re-enters stepOne with itself.
 */
package app.coroutine.state;

import a4.SuspendLock;
import g3.BaseContinuation;

public final class ContinuationA extends BaseContinuation {
    public Object result;
    public int label;
    public final Driver owner;
    public SuspendLock next;

    public ContinuationA(Driver owner, BaseContinuation completion) {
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
