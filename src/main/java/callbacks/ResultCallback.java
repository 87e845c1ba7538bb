package callbacks;

/**
 * A simple callback interface used to return the result of an operation
 * asynchronously.
 */
public interface ResultCallback {

    /**
     * Called when an asynchronous operation finishes.
     *
     * @param result the result of the operation.
     */
    void onResult(boolean result);
}
