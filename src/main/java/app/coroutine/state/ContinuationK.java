/*
 * Resumption record for FilePath.finish with an extra boolean flag; on resume it stores the
 * result, sets the sign bit of label and calls finish with null and itself.
 */
package app.coroutine.state;

import a4.SuspendLock;
import g3.BaseContinuation;

public final class ContinuationK extends BaseContinuation {
    public Object result;
    public int label;
    public final FilePath owner;
    public SuspendLock next;
    public boolean flag;

    public ContinuationK(FilePath owner, BaseContinuation completion) {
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
