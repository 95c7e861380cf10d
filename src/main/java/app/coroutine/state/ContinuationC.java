/*
 * Resumption record for Driver.stepThree holding a Mutex; on resume it stores the result,
 * sets the sign bit of label and re-enters stepThree with itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ContinuationC extends ContinuationImpl {
    public Object result;
    public Mutex next;
    public int label;
    public final Driver owner;

    public ContinuationC(Driver owner, Continuation completion) {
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
