package text;

import java.util.Locale;

/**
 * Tidies names as typed: surrounding and repeated spaces removed, each word capitalised.
 */
public final class NameFormatter {

    private NameFormatter() {
    }

    /** "  jOHN   smith " gives "John Smith"; null stays null. */
    public static String format(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(capitalize(word.toLowerCase(Locale.ROOT)));
        }
        return out.toString();
    }

    /** The text with the first letter of each word in upper case, the rest kept; null stays null. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i < out.length(); i++) {
            if (i == 0 || Character.isWhitespace(out.charAt(i - 1))) {
                out.setCharAt(i, Character.toUpperCase(out.charAt(i)));
            }
        }
        return out.toString();
    }
}
