/*
 * Callback reporting either a success message or an error message.
 */
package solrolix.callback;

public interface ResultCallback {
    void onSuccess(String message);

    void onError(String message);
}
