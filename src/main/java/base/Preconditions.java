/*
 * Null check that throws a NullPointerException carrying the message's string form, otherwise
 * returning the reference unchanged.
 */
package base;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
