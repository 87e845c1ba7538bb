package tasks;

/**
 * An interface which represents a continuation.
 *
 * <p>This interface can be used to provide a mechanism to run a function when a {@link
 * Task} completes.
 *
 * @param <TResult> the result type of the previous {@link Task}.
 * @param <TContinuationResult> the result type this continuation will provide.
 */

public interface Continuation<TResult, TContinuationResult> {

  /**
   * Handles the completion of {@code task}.
   *
   * @param task the completed task.
   * @return result of the continuation.
   */
  TContinuationResult then(Task<TResult> task) throws Exception;
}
