package tasks;

/**
 * An interface which represents a continuation.
 *
 * <p>This interface can be used to provide a mechanism to run a function when a {@link
 * TransferFormListener} completes.
 *
 * @param <TResult> the result type of the previous {@link TransferFormListener}.
 * @param <TContinuationResult> the result type this continuation will provide.
 */

public interface Continuation<TResult, TContinuationResult> {

  /**
   * Handles the completion of {@code task}.
   *
   * @param task the completed task.
   * @return result of the continuation.
   */
  TContinuationResult then(TransferFormListener<TResult> task) throws Exception;
}
