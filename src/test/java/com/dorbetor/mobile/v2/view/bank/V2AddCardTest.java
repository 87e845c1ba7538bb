/*
 * Robolectric tests for the add card screen, run as customer 42 with an iPay account id against
 * the stub backend. fill types a number, the expiry in two steps, the CVV and a nickname, then
 * presses Submit. A good card starts the 3-D Secure screen; the test fetches that page's success
 * address from the stub and reports it loaded, expecting an OK result. The other tests check that
 * a missing expiry, an expiry without its separator and a bad card number are refused, either
 * inline or through the error popup.
 */
package com.dorbetor.mobile.v2.view.bank;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import ui.UiMessage;

/** Adding a card: a Visa card passes its 3-D Secure page before it is linked. */
@RunWith(RobolectricTestRunner.class)
public class V2AddCardTest {

    @Before
    public void setUp() {
        // The returned backend is not kept here; the call is made only for its side effects.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        settings.setIpayAccountId(100042);
    }

    /**
     * The month and year are typed separately, so the screen can insert its slash after the month
     * before the year is appended.
     */
    private ActAddCard fill(String number) {
        ActAddCard add = Robolectric.buildActivity(ActAddCard.class).setup().get();
        add.binding.accNo.getEditText().setText(number);
        add.binding.expDate.getEditText().setText("12");
        add.binding.expDate.getEditText().append("27");
        add.binding.cvv.getEditText().setText("123");
        add.binding.nickName.getEditText().setText("Travel card");
        add.binding.btnSubmit.performClick();
        return add;
    }

    @Test
    public void visaCardPassesThreeDSecure() throws Exception {
        ActAddCard add = fill("4111111111111111");
        // The 3-D Secure screen gets the address of the issuer's page as its "3ds" extra.
        Intent secure = nextStarted(add);
        assertEquals(Act3dsVerification.class.getName(), secure.getComponent().getClassName());
        String page = secure.getStringExtra("3ds");

        Act3dsVerification verification = Robolectric.buildActivity(Act3dsVerification.class, secure).setup().get();
        // The user confirms on the issuer's page; the page then lands on its success address.
        HttpURLConnection confirm = (HttpURLConnection) new URL(page + "/success").openConnection();
        assertEquals(200, confirm.getResponseCode());
        // The screen is told the success address has loaded directly, without its WebView loading
        // anything.
        verification.onPageLoaded(page + "/success");
        assertTrue(verification.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
    }

    @Test
    public void emptyExpiryAndInvalidNumberAreRefused() {
        // Only the card number is entered, so validation stops at the empty expiry with an inline
        // error and starts no popup.
        ActAddCard add = Robolectric.buildActivity(ActAddCard.class).setup().get();
        add.binding.accNo.getEditText().setText("4111111111111111");
        add.binding.btnSubmit.performClick();
        assertEquals(add.getString(com.dorbetor.mobile.R.string.please_enter_expiry_date), add.binding.expDate.tvError.getText().toString());

        // This number differs from the accepted one only in its last digit, yet it is refused with
        // a popup instead of an inline error.
        ActAddCard invalid = fill("4111111111111112");
        Intent popup = nextStarted(invalid);
        assertEquals(ActErrorPopUp.class.getName(), popup.getComponent().getClassName());
        assertEquals("The card number is not valid.", ((UiMessage) popup.getSerializableExtra("error")).getMessage());
    }

    @Test
    public void expiryWhoseSlashWasDeletedIsRefused() {
        ActAddCard add = Robolectric.buildActivity(ActAddCard.class).setup().get();
        add.binding.accNo.getEditText().setText("4111111111111111");
        add.binding.expDate.getEditText().setText("12");
        add.binding.expDate.getEditText().getText().delete(2, 3); // the slash the screen added
        add.binding.expDate.getEditText().append("27");
        add.binding.cvv.getEditText().setText("123");
        add.binding.nickName.getEditText().setText("Travel card");
        add.binding.btnSubmit.performClick();
        // With the slash removed, the field holds the bare digits "1227", and the screen treats
        // this as no expiry at all.
        assertEquals("1227", add.binding.expDate.getEditText().getText().toString());
        assertEquals(add.getString(com.dorbetor.mobile.R.string.please_enter_expiry_date), add.binding.expDate.tvError.getText().toString());
    }
}
