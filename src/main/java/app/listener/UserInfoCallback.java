package app.listener;

import app.crypto.UserInfo;

/**
 * The user a registration challenge belongs to, or the failure.
 */
public interface UserInfoCallback {
    void onSuccess(UserInfo userInfo);

    void onFailed(int responseCode, String message);
}
