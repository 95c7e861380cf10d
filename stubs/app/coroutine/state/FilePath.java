// Stand-in for DataStore's canonical file key, whose suspend steps ContinuationJ and K resume.
package app.coroutine.state;

import kotlin.Unit;

public final class FilePath {
    public final String path;

    public FilePath(String path) {
        this.path = path;
    }

    public Object process(Object value, ContinuationJ continuation) {
        return Unit.INSTANCE;
    }

    public Object finish(Object value, ContinuationK continuation) {
        return Unit.INSTANCE;
    }
}
