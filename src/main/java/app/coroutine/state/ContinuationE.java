/*
 * Resumption record for Sequencer.advance: it keeps label, the resumed result and a Mutex,
 * and re-enters advance with itself.
 */
package app.coroutine.state;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ContinuationE extends ContinuationImpl {
    public Object result;
    public int label;
    public final Sequencer owner;
    public Mutex next;

    public ContinuationE(Sequencer owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit, so the lower bits of label keep their value when advance runs
        // again.
        this.label |= Integer.MIN_VALUE;
        return this.owner.advance(this);
    }
}
