/*
 * Resumption record for FilePath.process: the resumed value is stored in value, not in the
 * separate result field, and process is re-entered with null and itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ContinuationJ extends ContinuationImpl {
    public Object value;
    public int label;
    public final FilePath owner;
    public Object result;
    public Mutex next;

    public ContinuationJ(FilePath owner, Continuation completion) {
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
