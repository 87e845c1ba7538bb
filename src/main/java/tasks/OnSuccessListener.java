package tasks;

/**
 * Listener used to handle the result of a successful {@link Task}.
 *
 * @param <TResult> the result type of the {@link Task}.
 */

public interface OnSuccessListener<TResult> {

  /** Called when a task has been successfully completed. */
  void onSuccess(TResult result);
}
