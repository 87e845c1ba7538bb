package tasks;

/**
 * Listener called when a {@link Task} is completed.
 *
 * @param <T> the result type of the {@link Task}.
 */
public interface OnTaskCompleteListener<T> {

    /** Called when a task is complete. */
    void onComplete(Task<T> task);
}
