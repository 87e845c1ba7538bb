package util;

/** Small string checks used by the screens. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
