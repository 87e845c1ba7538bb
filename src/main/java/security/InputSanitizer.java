package security;

/**
 * Cleans free text typed by a user before it is sent or shown: control characters and markup
 * brackets are dropped and surrounding spaces trimmed.
 */
public final class InputSanitizer {

    private InputSanitizer() {
    }

    /** Null stays null. */
    public static String sanitize(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '<' || c == '>' || (Character.isISOControl(c) && c != '\n')) {
                continue;
            }
            out.append(c);
        }
        return out.toString().trim();
    }
}
