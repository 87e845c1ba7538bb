package input;

import app.format.MoneyFormat;

/**
 * Formats an amount as the user types it: the whole part grouped in thousands, the decimal point
 * and the digits typed after it kept as they are (so "1234." stays editable as "1,234.").
 */
public class AmountInputFormatter {

    public static String format(String amount) {
        int dot = amount.indexOf('.');
        if (dot < 0) {
            return MoneyFormat.groupThousands(amount);
        }
        String whole = dot == 0 ? "0" : amount.substring(0, dot);
        return MoneyFormat.groupThousands(whole) + amount.substring(dot);
    }
}
