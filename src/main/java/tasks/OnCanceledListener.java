package tasks;

/** Listener called when a {@link TransferFormListener} is canceled. */

public interface OnCanceledListener {

    /* Called when a task is canceled. */
    void onCanceled();
}
