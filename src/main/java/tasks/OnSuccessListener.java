package tasks;

/**
 * Listener used to handle the result of a successful {@link TransferFormListener}.
 *
 * @param <TResult> the result type of the {@link TransferFormListener}.
 */

public interface OnSuccessListener<TResult> {

  /** Called when a task has been successfully completed. */
  void onSuccess(TResult result);
}
