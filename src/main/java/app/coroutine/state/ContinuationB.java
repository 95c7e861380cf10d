/*
 * Resumption record for Driver.stepTwo holding a CompletableDeferred in next; on resume it stores
 * the result, sets the sign bit of label and calls stepTwo with null and itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CompletableDeferred;

public final class ContinuationB extends ContinuationImpl {
    public Object result;
    public int label;
    public final Driver owner;
    public CompletableDeferred next;

    public ContinuationB(Driver owner, Continuation completion) {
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
