/*
 * Supplies an install referrer read from the market package's content provider. getCustomReferrer
 * runs the read in a background task: it first requires a minimum market version, then requires
 * the market to be a system app or to match a fixed value in isSignatureValid, and only then
 * queries the provider with this app's package name. The first row is turned into a string through
 * ReferrerData; a failed check, a null cursor or an empty result gives null instead.
 */
package evreto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.common.api.PackageUtils;

import packages.PackageInfoUtils;
import tasks.Task;
import tasks.Tasks;

import java.util.concurrent.Callable;

/**
 * Referrer provider that reads the install referrer from Huawei AppGallery.
 */
class AppGalleryReferrer implements ReferrerProvider {

    /**
     * Compares the value PackageUtils reports for the market package with a fixed hex string; a
     * mismatch or no value gives false.
     */
    private boolean isSignatureValid(Context context) {
        return "3BAF59A2E5331C30675FAB35FF5FFF0D116142D3D4664F1C3CB804068B40614F".equals(PackageUtils.getInstalledAppSign256(context,
                "com.huawei.appmarket"));
    }

    /**
     * Judge whether the version code of app gallery is at least 100400300.
     *
     * @param context The context.
     * @return True if the version code is at least 100400300, false otherwise.
     */
    private boolean isVersionSupported(Context context) {
        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(context.getPackageManager(), "com.huawei.appmarket",
                PackageManager.GET_CONFIGURATIONS);
        if (packageInfo != null) {
            // Below Android P the int versionCode is widened to long; from P on,
            // getLongVersionCode is used. A code of 100400300 passes and 100400299 fails.
            long versionCode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? packageInfo.versionCode
                    : packageInfo.getLongVersionCode());
            return versionCode >= 100400300L;
        }
        return false;
    }

    @Override
    public Task<String> getCustomReferrer(final Context context) {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws AppLinkingException {
                // Throwing here, with code 102, stops the read before any provider query.
                if (!isVersionSupported(context)) {
                    throw new AppLinkingException("not find allowable app gallery package", 102);
                }

                if (PackageUtils.isSystemApplication(context, "com.huawei.appmarket") || isSignatureValid(context)) {
                    Uri referrerUri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(referrerUri, null, null,
                                new String[]{context.getPackageName()}, null);
                        if (cursor != null) {
                            if (!cursor.moveToFirst()) {
                                return null;
                            }
                            String pkg = cursor.getString(0);
                            // Columns are read by position: 0 package, 1 click id, 3 click time, 2
                            // install-begin time, 4 and 5 version strings; the numeric ones go
                            // through Long.parseLong, so a null or non-numeric value throws
                            // NumberFormatException out of call().
                            long clickId = Long.parseLong(cursor.getString(1));
                            long clickTimestamp = Long.parseLong(cursor.getString(3));
                            long installBeginTimestamp = Long.parseLong(cursor.getString(2));
                            String appGalleryVersion = cursor.getString(4);
                            String version = cursor.getString(5);

                            ReferrerData referrerData = new ReferrerData(pkg, clickId, clickTimestamp,
                                    installBeginTimestamp, appGalleryVersion, version);
                            return referrerData.toReferrerString();
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }
        });
    }

}
