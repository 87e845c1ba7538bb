package packages;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfoUtils {
    private PackageInfoUtils() {
    }

    /** The package's info, or null when it is not installed or can't be read. */
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) {
        if (packageManager == null || packageName == null) {
            return null;
        }
        try {
            return packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
