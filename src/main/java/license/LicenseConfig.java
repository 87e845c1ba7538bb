package license;

/**
 * Where the face SDK's licence is asked for and the app's credentials for it. The server address
 * is set from the app's settings when a screen starts the check (see ActFRGuide); the app has no
 * key of its own, so the licence server refuses it.
 */
public final class LicenseConfig {

    public static String url = "";
    public static String appId = "";
    public static String appKey = "";

    private LicenseConfig() {
    }
}
