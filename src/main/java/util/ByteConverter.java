package util;

public final class ByteConverter {
    private ByteConverter() {
    }

    /**
     * Reads the low {@code bits} bits of value as a two's complement number: 0xFF80 over 16 bits
     * gives -128.
     */
    public static int toSignedValue(int value, int bits) {
        int shift = 32 - bits;
        return (value << shift) >> shift;
    }
}
