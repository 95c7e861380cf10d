// Stand-in for the coroutine actor that owns a channel (target) and resumes ContinuationE.
package app.coroutine.state;

import kotlin.Unit;

public final class Sequencer {
    public Object target;

    public Sequencer(Object target) {
        this.target = target;
    }

    public Object advance(ContinuationE continuation) {
        return Unit.INSTANCE;
    }
}
