package checks;

/**
 * Null checks for values the dependency graph provides.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /** The value itself; a null value is a broken binding and throws at once. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
