/*
 * Resumption record for FilePath.process: the resumed value is stored in value, not in the
 * separate result field, and process is re-entered with null and itself.
 */
package app.coroutine.state;

import a4.SuspendLock;
import g3.BaseContinuation;

public final class ContinuationJ extends BaseContinuation {
    public Object value;
    public int label;
    public final FilePath owner;
    public Object result;
    public SuspendLock next;

    public ContinuationJ(FilePath owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
