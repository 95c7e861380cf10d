// Stand-in for kotlin.coroutines.jvm.internal.ContinuationImpl.
package g3;

public abstract class BaseContinuation {
    public final BaseContinuation completion;

    protected BaseContinuation(BaseContinuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
