package tasks;

import taskimpl.TaskImpl;

/**
 * Used to create a {@link TransferFormListener} that will be controlled manually.
 *
 * @param <TResult> the result type of the {@link TransferFormListener} produced.
 */


public class TaskCompletionSource<TResult> {
  /**
   * The single task this source controls; every setter forwards to it, so callers only ever see it
   * through getTask().
   */
  private final TaskImpl<TResult> task = new TaskImpl<TResult>();

  /** Creates a {@code TaskCompletionSource} with a new {@link TransferFormListener}. */
  public TaskCompletionSource() { }

  /**
   * Returns the {@link TransferFormListener} controlled by this {@code TaskCompletionSource}.
   */
  public TransferFormListener<TResult> getTask() {
    return task;
  }

  /**
   * @param exception the exception to complete the task with.
   */
  public void setException(Exception exception) {
    task.setException(exception);
  }

  /**
   * @param result the result to complete the task with.
   */
  public void setResult(TResult result) {
    task.setResult(result);
  }

}
