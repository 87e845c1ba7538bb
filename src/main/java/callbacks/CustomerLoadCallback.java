package callbacks;

/**
 * Told when the customer's profile has been fetched and stored in the settings.
 */
public interface CustomerLoadCallback {
    void onLoaded();
}
