package tasks;

/** Listener called when a {@link TransferFormListener} fails with an exception. */

public interface OnFailureListener {

    /** Called when the {@link TransferFormListener} fails. */
    void onFailure(Exception e);
}
