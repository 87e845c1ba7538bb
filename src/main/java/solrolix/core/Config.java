/*
 * Holds process-wide static settings shared by every class that reads them. Most fields stay unset
 * until DeviceManager.loadConfig fills them from the bundled JSON, and deviceId is set by
 * DeviceManager.initialize.
 */
package solrolix.core;

import java.security.cert.X509Certificate;

public class Config {
    public static String serverUrl;

    public static X509Certificate keyEncipherCert;
    public static X509Certificate keySignerCert;
    public static X509Certificate solrolixCert;

    public static String defaultSolrolixCode;
    public static String appPackageName;
    public static String jsonPackage;

    public static String deviceId;
    public static String platform = "android";
    /**
     * Not assigned by loadConfig, yet ServerClient sends it with each request.
     */
    public static String solrolixCode;
    public static boolean debugEnabled = false;

    /**
     * Split from the comma-separated solrolix_code value, whose first entry becomes
     * defaultSolrolixCode.
     */
    public static String[] solrolixCodes;

    public static String sdkVersion = "2.0";
    public static String serviceBusyMessage = "Service already running, please wait till it returns";
    public static String logTag = "LPTrustedSDK";
}
