/*
 * Resumption record for Driver.stepTwo holding a PendingResult in next; on resume it stores the
 * result, sets the sign bit of label and calls stepTwo with null and itself.
 */
package app.coroutine.state;

import g3.BaseContinuation;
import s3.PendingResult;

public final class ContinuationB extends BaseContinuation {
    public Object result;
    public int label;
    public final Driver owner;
    public PendingResult next;

    public ContinuationB(Driver owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Driver.stepTwo(this.owner, null, this);
    }
}
