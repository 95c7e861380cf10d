// Stand-in for kotlinx.coroutines' Mutex, held by the continuations between steps.
package a4;

public interface SuspendLock {
}
