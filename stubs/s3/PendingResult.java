// Stand-in for kotlinx.coroutines' CompletableDeferred, held by ContinuationB between steps.
package s3;

public interface PendingResult {
}
