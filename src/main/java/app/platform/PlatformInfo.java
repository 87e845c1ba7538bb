/*
 * Hands out one shared instance, created when the class loads, whose getPlatform reports a fixed
 * platform name.
 */
package app.platform;

public class PlatformInfo {

    private static final PlatformInfo instance = new PlatformInfo();

    private String platform = "Java";

    PlatformInfo() {}

    public static PlatformInfo getInstance() {
        return instance;
    }

    public String getPlatform() {
        return platform;
    }
}
