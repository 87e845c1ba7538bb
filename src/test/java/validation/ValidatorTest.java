/*
 * Checks Validator's static rules on sample inputs: the three mobile-number methods, NIC numbers
 * in both forms, email addresses, and the three labels of password strength.
 */
package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules login, sign-up and password reset rest on. */
public class ValidatorTest {

    @Test
    public void mobileNumbersAreSriLankanMobiles() {
        assertTrue(Validator.isValidMobile("0771234567"));
        assertTrue(Validator.isValidMobileNumber("+94771234567"));
        // A number with a 011 prefix is refused, as is a nine-digit one below.
        assertFalse(Validator.isValidMobile("0112345678"));
        assertFalse(Validator.isValidMobileNo("077123456"));
        assertFalse(Validator.isValidMobile(null));
    }

    @Test
    public void nicNumbersAreOldOrNewForm() {
        assertTrue(Validator.isValidNic("901234567V"));
        assertTrue(Validator.isValidNic("199012345678"));
        // Eight digits before the V are refused; the accepted old form has nine.
        assertFalse(Validator.isValidNic("90123456V"));
        assertFalse(Validator.isValidEmail("someone@"));
        assertTrue(Validator.isValidEmail("someone@example.com"));
    }

    @Test
    public void passwordStrength() {
        // Even with every character class, four characters are "invalid"; letters alone are too, a
        // digit makes "weak", and upper case, digit and symbol make "strong".
        assertEquals("invalid", Validator.checkPasswordStrength("Ab1!"));
        assertEquals("invalid", Validator.checkPasswordStrength("abcdefgh"));
        assertEquals("weak", Validator.checkPasswordStrength("abcdefg1"));
        assertEquals("strong", Validator.checkPasswordStrength("Abcdef1!"));
    }
}
