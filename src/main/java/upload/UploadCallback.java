package upload;

/**
 * Result of an upload: the stored object's path ("bucket/key"), or the failure.
 */
public interface UploadCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
