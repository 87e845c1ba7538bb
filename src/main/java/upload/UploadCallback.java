package upload;

/**
 * Result of an upload: the stored object's key, or the failure.
 */
public interface UploadCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
