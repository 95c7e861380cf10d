// Stand-in for kotlinx.coroutines' CompletableDeferred, held by ContinuationB between steps.
package kotlinx.coroutines;

public interface CompletableDeferred {
}
