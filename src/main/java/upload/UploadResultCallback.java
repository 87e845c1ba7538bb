package upload;

/**
 * Receives the address from which a stored object can be fetched.
 */
public interface UploadResultCallback {
    void onSuccess(String url);
}
