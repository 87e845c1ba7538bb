/*
 * Stand-in for the face SDK's native licence library (com.pingan, not served; a device-bound .so
 * that can't be had): setPackageInfo only records what it is given, the machine code is derived
 * from the device id, and the native key check always fails, so no licence ever passes.
 */
package com.pingan.ai.auth.jni;

import android.content.Context;

import com.pingan.ai.auth.util.DeviceIdentifier;

public class NativeAiFaceAuthAPI {

    private String packageName;
    private String soPath;
    private String sdkType;

    public void setPackageInfo(String packageName, String soPath, String sdkType) {
        this.packageName = packageName;
        this.soPath = soPath;
        this.sdkType = sdkType;
    }

    public String getMachineCode(Context context) {
        return DeviceIdentifier.getDeviceId(context) + ":" + packageName + ":" + sdkType;
    }

    /** 1 when the native library accepts the licence; without the library it never does. */
    public int nativeKeyAuthority(Context context) {
        return 0;
    }
}
