package tasks;

/** Listener called when a {@link Task} fails with an exception. */

public interface OnFailureListener {

    /** Called when the {@link Task} fails. */
    void onFailure(Exception e);
}
