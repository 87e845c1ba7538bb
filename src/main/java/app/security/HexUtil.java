/*
 * Converts between byte arrays and hex strings. toHex writes two lowercase digits per byte, and
 * toBytes reads pairs of digits in either case, returning an empty array for empty or unreadable
 * input.
 */
package app.security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class HexUtil {

    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xFF turns a negative byte into the range 0 to 255, so (byte) 0xA0
            // gives "a0" and not a sign-extended value. Single digits get a leading zero, so 0x0F
            // gives "0f".
            final String b = Integer.toHexString(0xFF & bytes[i]);

            if (b.length() == 1) {
                s.append('0');
            }

            s.append(b);
        }
        return s.toString();

    }

    public static byte[] toBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }

        String hexUpCaseStr;
        try {
            hexUpCaseStr = hexString.toUpperCase(Locale.ENGLISH);
        } catch (Throwable e) {
            SecurityLog.logError("HexUtil", "hex string toUpperCase exception : " + e.getMessage());
            return new byte[0];
        }

        // An odd length drops the last digit, so "ABC" yields one byte.
        int len = hexUpCaseStr.length() / 2;
        byte[] results = new byte[len];
        try {
            byte[] hexBytes = hexUpCaseStr.getBytes("UTF-8");

            for (int i = 0; i < len; i++) {
                // Each digit is decoded on its own, and the high nibble is shifted left by four.
                // The two nibbles share no bits, so XOR joins them: "1A" gives 0x10 ^ 0x0A = 0x1A.
                // A non-hex digit makes Byte.decode throw, and the method then returns an empty
                // array.
                byte highNibble = (byte) (Byte.decode("0x" + new String(new byte[]{hexBytes[2 * i]}, "UTF-8")) << 4);
                byte lowNibble = Byte.decode("0x" + new String(new byte[]{hexBytes[2 * i + 1]}, "UTF-8"));

                results[i] = (byte) (highNibble ^ lowNibble);
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            SecurityLog.logError("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
            return new byte[0];
        }

        return results;
    }

}
