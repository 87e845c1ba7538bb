package com.dorbetor.mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native library, which the first commit doesn't hold and the JVM host
 * can't load: it answers the two native methods with the algorithm names they stand for.
 * Registered in robolectric.properties (shadows, instrumentedPackages).
 */
public final class NativeLibraryStandIn {

    private NativeLibraryStandIn() {
    }

    /** MyDevice.hashMethod(): the digest algorithm that hashes device ids. */
    @Implements(className = "com.dorbetor.mobile.util.security.MyDevice")
    public static class DeviceHash {
        @Implementation
        public static String hashMethod() {
            return "SHA-256";
        }
    }

    /** IpayCryptoManager.encryptCipher(): the transformation that signs with the device key. */
    @Implements(className = "com.dorbetor.mobile.util.security.IpayCryptoManager")
    public static class DeviceCipher {
        @Implementation
        protected static String encryptCipher() {
            return "RSA/ECB/PKCS1Padding";
        }
    }
}
