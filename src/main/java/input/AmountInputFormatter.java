package input;

/**
 * Formats an amount as the user types it: the whole part gets grouping commas, and the decimal
 * point and the digits typed after it are kept as they are.
 */
public final class AmountInputFormatter {

    private AmountInputFormatter() {
    }

    public static String format(String number) {
        String plain = number.replace(",", "");
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        String rest = dot < 0 ? "" : plain.substring(dot);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(whole.charAt(i));
        }
        return grouped + rest;
    }
}
