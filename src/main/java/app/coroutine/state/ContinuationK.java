/*
 * Resumption record for FilePath.finish with an extra boolean flag; on resume it stores the
 * result, sets the sign bit of label and calls finish with null and itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ContinuationK extends ContinuationImpl {
    public Object result;
    public int label;
    public final FilePath owner;
    public Mutex next;
    public boolean flag;

    public ContinuationK(FilePath owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.finish(null, this);
    }
}
