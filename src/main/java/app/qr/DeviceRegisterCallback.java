package app.qr;

/**
 * Told when the device has been registered again with the server, so the request that was refused
 * for an unregistered device can be sent once more.
 */
public interface DeviceRegisterCallback {
    void onRegistered();
}
