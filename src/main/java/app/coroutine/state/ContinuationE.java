/*
 * Resumption record for Sequencer.advance: it keeps label, the resumed result and a SuspendLock,
 * and re-enters advance with itself.
 */
package app.coroutine.state;

import a4.SuspendLock;
import g3.BaseContinuation;

public final class ContinuationE extends BaseContinuation {
    public Object result;
    public int label;
    public final Sequencer owner;
    public SuspendLock next;

    public ContinuationE(Sequencer owner, BaseContinuation completion) {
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
