package tasks;

import taskimpl.TaskImpl;

/**
 * Used to create a {@link Task} that will be controlled manually.
 *
 * @param <TResult> the result type of the {@link Task} produced.
 */


public class TaskCompletionSource<TResult> {
  /**
   * The single task this source controls; every setter forwards to it, so callers only ever see it
   * through getTask().
   */
  private final TaskImpl<TResult> task = new TaskImpl<TResult>();

  /** Creates a {@code TaskCompletionSource} with a new {@link Task}. */
  public TaskCompletionSource() { }

  /**
   * Returns the {@link Task} controlled by this {@code TaskCompletionSource}.
   */
  public Task<TResult> getTask() {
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
