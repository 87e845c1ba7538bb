package com.dorbetor.mobile.v2;

import android.accounts.AccountManager;
import android.content.Context;

import com.dorbetor.mobile.util.entity.Settings;

import app.network.ApiClient;
import network2.ConnectivityChecker;

/**
 * The application: builds the dependency graph (through {@link HiltBaseApplication}) and holds
 * the app-wide settings and the client every older screen sends its requests with.
 */
public class IPayApplication extends HiltBaseApplication {

    public static IPayApplication instance;

    private Settings settings;
    private ApiClient apiClient;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Pushes are dispatched only once a presenter is registered; the service keeps it for every instance.
        com.dorbetor.mobile.util.notification.NotificationPresenter presenter = new com.dorbetor.mobile.util.notification.NotificationPresenter(this);
        com.dorbetor.mobile.util.notification.NotificationService service = new com.dorbetor.mobile.util.notification.NotificationService();
        service.setReadyListener(presenter);
        service.setNotificationPresenter(presenter);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public synchronized Settings getSettings() {
        if (settings == null) {
            settings = new Settings(this);
        }
        return settings;
    }

    /** The one request client of the app (its queue lives as long as the application). */
    public synchronized ApiClient getApiClient(Context context) {
        if (apiClient == null) {
            apiClient = new ApiClient(getApplicationContext());
        }
        return apiClient;
    }

    public AccountManager getAccountManager(Context context) {
        return AccountManager.get(context);
    }

    public ConnectivityChecker getConnectionChecker(Context context) {
        return ConnectivityChecker.getInstance(context);
    }

    /** Called by the request client after each JSON request completes, successfully or not. */
    public void onRequestFinished() {
    }

    // Frames the liveness check keeps for the eKYC flow: one per finished motion and
    // the final one the selfie is taken from.

    private com.pingan.ai.face.entity.PaFaceDetectFrame eyeFrame;
    private com.pingan.ai.face.entity.PaFaceDetectFrame leftFrame;
    private com.pingan.ai.face.entity.PaFaceDetectFrame rightFrame;
    private com.pingan.ai.face.entity.PaFaceDetectFrame completeFrame;
    private static com.pingan.ai.face.entity.PaFaceDetectFrame headFrame;
    private static com.pingan.ai.face.entity.PaFaceDetectFrame mouthFrame;

    public void setEyeFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        eyeFrame = frame;
    }

    public void setLeftFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        leftFrame = frame;
    }

    public void setRightFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        rightFrame = frame;
    }

    public static void setHeadFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        headFrame = frame;
    }

    public static void setMouthFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        mouthFrame = frame;
    }

    public void setCompleteFrame(com.pingan.ai.face.entity.PaFaceDetectFrame frame) {
        completeFrame = frame;
    }

    public com.pingan.ai.face.entity.PaFaceDetectFrame getCompleteFrame() {
        return completeFrame;
    }

    // The device key pair the secure payment requests are encrypted with (ActVoice).
    private com.dorbetor.mobile.util.security.IpayCryptoManager crypto;

    public synchronized com.dorbetor.mobile.util.security.IpayCryptoManager getCrypto() {
        if (crypto == null) {
            crypto = new com.dorbetor.mobile.util.security.IpayCryptoManager(this);
        }
        return crypto;
    }
    // The device key pair (Android keystore) that signs payment bodies; one per application
    private com.dorbetor.mobile.util.security.IpayCryptoManager security;

    // The device key pair that encrypts payment bodies and whose public key registers the device
    public synchronized com.dorbetor.mobile.util.security.IpayCryptoManager getSecurity() {
        if (security == null) {
            security = new com.dorbetor.mobile.util.security.IpayCryptoManager(this);
        }
        return security;
    }
}
