// Stand-in for the DataStore internal whose suspend steps ContinuationA-C resume; each step ends at once.
package app.coroutine.state;

import kotlin.Unit;

public final class Driver {
    public static Object stepOne(Driver owner, ContinuationA continuation) {
        return Unit.INSTANCE;
    }

    public static Object stepTwo(Driver owner, Object value, ContinuationB continuation) {
        return Unit.INSTANCE;
    }

    public static Object stepThree(Driver owner, ContinuationC continuation) {
        return Unit.INSTANCE;
    }
}
