package settings;

/**
 * App id and token for the beacon cloud, and the cloud's address; unset until the app calls set.
 */
public final class Credentials {
    private static volatile String appId;
    private static volatile String appToken;
    private static volatile String cloudUrl;

    private Credentials() {
    }

    public static void set(String id, String token, String url) {
        appId = id;
        appToken = token;
        cloudUrl = url;
    }

    public static boolean areSet() {
        return appId != null && appToken != null && cloudUrl != null;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppToken() {
        return appToken;
    }

    public static String getCloudUrl() {
        return cloudUrl;
    }
}
