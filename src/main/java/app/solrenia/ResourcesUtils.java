/*
 * Looks up string resources of a given package by name, including names built from a prefix and
 * the SHA-256 digest of a key encoded with ByteCodec. A missing resource or a digest or encoding
 * error gives null.
 */
package app.solrenia;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourcesUtils {
    private static String getStringResource(Context context, String packageName, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // getIdentifier returns 0 when the package has no string resource of that name, so 0 maps
        // to null before getString is tried.
        int identifier = context.getResources().getIdentifier(name, "string", packageName);
        if (identifier == 0) {
            return null;
        }
        try {
            return context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // The resource name is the prefix followed by the encoded SHA-256 digest of the key
    public static String getHashedStringResource(Context context, String packageName, String prefix, String key) {
        try {
            // SHA-256 is deterministic, so the same key always gives the same resource name; a
            // null key throws NullPointerException here, and that exception is not caught.
            return getStringResource(context, packageName, prefix + ByteCodec.encode(sha256(key.getBytes("utf-8"))));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("ResourcesUtils", "getResources exception:" + e.getMessage());
            return null;
        }
    }

    public static byte[] sha256(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
