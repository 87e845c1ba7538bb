/*
 * Checks two-factor authentication against the test backend. ActTwoFactorAuth sends a code to the
 * phone or the e-mail and starts a "code sent" popup. Only once that popup returns RESULT_OK does
 * it open ActTwoFactorAuthVerification, whose INIT_USER extra names the method. Typing a code
 * there starts a popup whose UiMessage says whether the code was accepted. setUp signs in demo,
 * customer 1000, and one test instead signs up a new customer through the API and logs in.
 */
package com.dorbetor.mobile.v2.view.twofactorauth;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.v2.twofactorauth.TwoFactorAuthVerificationData;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HomeArea;
import backend.OnboardingArea;
import backend.V2BankEkycArea;
import ui.UiMessage;

/** Two-factor authentication: a code sent to the phone or the e-mail, then checked on the verification screen. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // demo, a customer who signed up earlier
        settings.setCustomerId(1000);
        settings.setUserName("demo");
        settings.setAccessToken("token-1000");
        settings.setClientAccessToken("client-token");
        // The stored Customer has only isEmailVerified set, to "Y", for demo.
        Customer customer = new Customer();
        customer.setIsEmailVerified("Y");
        settings.setCustomer(customer);
    }

    @Test
    public void codeSentToThePhoneVerifiesTheUser() {
        ActTwoFactorAuth auth = Robolectric.buildActivity(ActTwoFactorAuth.class).setup().get();
        // the hint of demo's own mobile number
        assertTrue(AppTestSupport.waitFor(() -> auth.binding.tvSendToMobile.getText().toString().endsWith("567")));
        // Tapping the phone card sends the code. The first screen started is the "code sent"
        // ActErrorPopUp, not the verification screen.
        UserTaps.tap(auth.binding.iconRightArrowCardPhone);
        Intent sent = nextStarted(auth);
        assertEquals(ActErrorPopUp.class.getName(), sent.getComponent().getClassName());

        // Closing the "code sent" message opens the verification screen.
        shadowOf(auth).receiveResult(sent, Activity.RESULT_OK, null);
        Intent verification = nextStarted(auth);
        assertEquals(ActTwoFactorAuthVerification.class.getName(), verification.getComponent().getClassName());
        assertEquals("PHONE", ((TwoFactorAuthVerificationData) verification.getSerializableExtra("INIT_USER")).getMethod());

        ActTwoFactorAuthVerification screen =
                Robolectric.buildActivity(ActTwoFactorAuthVerification.class, verification).setup().get();
        // The code typed is the last OTP the backend issued. The popup's "error" extra carries the
        // result even when verification succeeds.
        screen.binding.otpField.setText(V2BankEkycArea.lastOtp());
        UiMessage verified = (UiMessage) nextStarted(screen).getSerializableExtra("error");
        assertEquals("Verified.", verified.getMessage());
    }

    @Test
    public void anEmailVerifiedEarlierIsOfferedOnLogInFromANewPhone() throws Exception {
        // The JSON is left unclosed so that each call can append its own fields before the closing
        // brace. The same mobile and e-mail go to init, verifyOtp and complete.
        String signUp = "{\"mobileNo\":\"0765550002\",\"email\":\"sunil@example.com\"";
        AppTestSupport.send("POST", "v3/customer/registrationNew/init", signUp + "}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/verifyOtp", signUp + ",\"otp\":\"" + OnboardingArea.otpFor("0765550002") + "\"}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/complete", signUp + ",\"username\":\"sunil\",\"password\":\"Strong@123\","
                + "\"firstName\":\"Sunil\",\"lastName\":\"Perera\",\"deviceId\":\"another-phone\"}");
        // on that other phone his profile verified the e-mail address with the code sent to it
        String id = OnboardingArea.customerIdOf("sunil");
        // Initiating and then verifying with the code the backend recorded for sunil marks his
        // e-mail verified before any log-in on this device.
        AppTestSupport.send("POST", "v3/customer/" + id + "/email/verify/initiate", "");
        AppTestSupport.send("POST", "v3/customer/" + id + "/email/verify", "{\"confirmationCode\":\"" + HomeArea.sentEmailCode("sunil") + "\"}");

        Activity login = com.dorbetor.mobile.v2.view.OnboardingTest.logIn("0765550002", "Strong@123");
        // ActTwoFactorAuth is built from the intent the log-in started. Tapping the e-mail card
        // and closing the popup must then lead to a verification for EMAIL.
        ActTwoFactorAuth auth = Robolectric.buildActivity(ActTwoFactorAuth.class, nextStarted(login)).setup().get();
        UserTaps.tap(auth.binding.iconRightArrowCardEmail);
        shadowOf(auth).receiveResult(nextStarted(auth), Activity.RESULT_OK, null);
        assertEquals("EMAIL", ((TwoFactorAuthVerificationData) nextStarted(auth).getSerializableExtra("INIT_USER")).getMethod());
    }

    @Test
    public void aWrongCodeSentByEmailIsRefused() {
        ActTwoFactorAuth auth = Robolectric.buildActivity(ActTwoFactorAuth.class).setup().get();
        UserTaps.tap(auth.binding.iconRightArrowCardEmail);
        shadowOf(auth).receiveResult(nextStarted(auth), Activity.RESULT_OK, null);
        Intent verification = nextStarted(auth);
        assertEquals("EMAIL", ((TwoFactorAuthVerificationData) verification.getSerializableExtra("INIT_USER")).getMethod());
        ActTwoFactorAuthVerification screen =
                Robolectric.buildActivity(ActTwoFactorAuthVerification.class, verification).setup().get();
        // Picks a code that always differs from the issued one: "1001" if the last OTP is "1000",
        // and "1000" otherwise.
        screen.binding.otpField.setText(V2BankEkycArea.lastOtp().equals("1000") ? "1001" : "1000");
        UiMessage refused = (UiMessage) nextStarted(screen).getSerializableExtra("error");
        assertEquals("The code is not correct.", refused.getMessage());
    }
}
