/*
 * Checks money formatting, date conversion, identity-number decoding and an input filter. It runs
 * under Robolectric so the last test can build an EditText.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// No screen of the app is started here, so the plain Application is enough.
@Config(application = android.app.Application.class)
public class FormatTest {

    @Test
    public void amountsGetTwoDecimalsAndGroupedThousands() {
        // "1234.5" becomes "1,234.50". toIntegerPart turns "1,234.99" into "1234", dropping the
        // grouping and the decimals without rounding. formatTwoDecimalsStripped keeps two decimals
        // but drops the grouping.
        assertEquals("1,234.50", MoneyFormat.formatAmount("1234.5"));
        assertEquals("1,000,000.00", MoneyFormat.formatAmount("1000000"));
        assertEquals("12.30", MoneyFormat.formatAmount("12.3"));
        assertEquals("1234", MoneyFormat.toIntegerPart("1,234.99"));
        assertEquals("1234.50", MoneyFormat.formatTwoDecimalsStripped("1,234.5"));
    }

    @Test
    public void datesAreReformattedAndABadDateGivesNull() throws Exception {
        // the date is shown in the device's zone: pinned, since the machine running this may be anywhere
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Colombo is five and a half hours ahead of UTC, so 10:15 UTC is 15:45 on the same day,
        // and the date stays 05 Mar.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Colombo"));
        try {
            assertEquals("05 Mar 2024", DateUtils.reformatDate("2024-03-05T10:15:00+0000", "yyyy-MM-dd'T'HH:mm:ssZ", "dd MMM yyyy"));
        } finally {
            // Restored in finally, so later tests in the same JVM get the original zone even if
            // the assertion fails.
            java.util.TimeZone.setDefault(zone);
        }
        // Unparseable input gives null from reformatDate but an empty string from
        // convertUtcToLocal.
        assertNull(DateUtils.reformatDate("yesterday", "yyyy-MM-dd", "dd MMM yyyy"));
        assertEquals("", DateUtils.convertUtcToLocal("dd-MM-yyyy", "not a date"));
    }

    @Test
    public void identityNumbersGiveBirthDateAndGender() {
        // Covers the nine-digit form with a trailing letter and the twelve-digit form. Too few
        // digits, or a trailing letter such as Q, makes the number invalid.
        NricInfo old = new NricInfo("851234567V");
        assertTrue(old.isValid());
        assertEquals("M", old.getGender());
        assertEquals("1985-05-02", old.getBirthDate());

        NricInfo female = new NricInfo("199060112345");
        assertTrue(female.isValid());
        assertEquals("F", female.getGender());
        assertEquals("1990-04-10", female.getBirthDate());

        assertFalse(new NricInfo("12345").isValid());
        assertFalse(new NricInfo("851234567Q").isValid());
    }

    @Test
    public void textWithEmojiIsRejectedWhole() {
        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.setFilters(new InputFilter[]{new ControlCharFilter()});
        name.setText("Colombo 7");
        assertEquals("Colombo 7", name.getText().toString());
        // The appended text is one character written as a surrogate pair. The filter drops the
        // whole insertion, leaving the earlier text as it was.
        name.getText().append("\uD83D\uDE00");
        assertEquals("Colombo 7", name.getText().toString());
    }
}
