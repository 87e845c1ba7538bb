package tasks;

/**
 * Listener called when a {@link TransferFormListener} is completed.
 *
 * @param <T> the result type of the {@link TransferFormListener}.
 */
public interface OnTaskCompleteListener<T> {

    /** Called when a task is complete. */
    void onComplete(TransferFormListener<T> task);
}
