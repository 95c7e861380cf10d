/*
 * Resumption record for Driver.stepThree holding a SuspendLock; on resume it stores the result,
 * sets the sign bit of label and re-enters stepThree with itself.
 */
package app.coroutine.state;

import a4.SuspendLock;
import g3.BaseContinuation;

public final class ContinuationC extends BaseContinuation {
    public Object result;
    public SuspendLock next;
    public int label;
    public final Driver owner;

    public ContinuationC(Driver owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Driver.stepThree(this.owner, this);
    }
}
