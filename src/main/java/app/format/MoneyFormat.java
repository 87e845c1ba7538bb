/*
 * String helpers for money amounts: they remove grouping commas, force two decimals in US format,
 * and add thousands separators. formatAmount combines them: it makes sure there are two decimal
 * digits, then groups the integer part.
 */
package app.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MoneyFormat {
    //region Money Format

    public static String toIntegerPart(String s){
        // Cuts the decimals without rounding, so "1,234.56" becomes "1234".
        s = s.replace(",", "");
        if (s.contains(".")) {
            s = s.split("\\.")[0];
        }

        return s;
    }

    public static String formatTwoDecimalsStripped(String s){

        s = s.replace(",", "");
        double amount = Double.parseDouble(s);
        s = String.format(Locale.US,"%.2f", amount);

        return s;
    }

    public static String formatAmount(String s){

        try {
            // With no ".", the index throws and the catch formats the value, so "1234" becomes
            // "1234.00" and "1234.5" becomes "1234.50".
            String decimalStr = s.split("\\.")[1];
            if (decimalStr.length() != 2) {
                s = formatTwoDecimals(s);
            }
        } catch (Exception e) {
            s = formatTwoDecimals(s);
        }


        String parts[] = s.split("\\.");
        // "1234567.89" becomes "1,234,567.89".
        s = groupThousands(parts[0]) + "." + parts[1];

        return s;
    }

    public static String groupThousands(String s){
        double value = Double.parseDouble(s);
        DecimalFormat formatter = new DecimalFormat("#,###,###.##", new DecimalFormatSymbols(Locale.US));

        return formatter.format(value);
    }

    public static String formatTwoDecimals(String s){

        double amount = Double.parseDouble(s);
        s = String.format(Locale.US,"%.2f", amount);

        return s;
    }

    //endregion
}
