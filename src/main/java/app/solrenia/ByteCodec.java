/*
 * Each byte becomes two characters, high nibble first. Decoding reads the characters in pairs the
 * same way, so encode followed by decode returns the original bytes.
 */
package app.solrenia;

/**
 * Hex text for bytes (lower case) and back; decode throws IllegalArgumentException on odd length
 * or a non-hex character.
 */
final class ByteCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private ByteCodec() {
    }

    static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask removes sign-extended bits. For byte -1 (0xff), the shift gives -1, masking
            // gives 15, and the output is "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    static byte[] decode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper-case letters, so "AB" decodes the same as "ab".
            // It returns -1 for any character that is not a hex digit.
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex digit at " + (2 * i));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
