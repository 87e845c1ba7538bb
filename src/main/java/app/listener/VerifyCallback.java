package app.listener;

/**
 * The server's state for a device certificate: V verified, I invalid, R revoked, E expired,
 * VR verified but to renew, ER to renew before signing.
 */
public interface VerifyCallback {
    void onSuccess(String passedValue);

    void onFailed(int responseCode, String message);
}
