// Stand-in for kotlinx.coroutines' Mutex, held by the continuations between steps.
package kotlinx.coroutines.sync;

public interface Mutex {
}
