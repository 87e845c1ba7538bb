package cloud;

import errors.ApiException;

public interface ApiCallback<T> {
    void onFailure(ApiException exception);

    void onSuccess(T result);
}
