/*
 * Tests the contact-request form and the contact-method menu under Robolectric with a stub
 * backend. setUp signs in customer 1001, stores the customer record, opens the form, waits until
 * the reason spinner has its adapter from the backend, and fills in the comment and the mobile
 * contact choice. The tests then pick or skip a reason and check HomeArea.contactRequests, the
 * requests the stub received. The last test opens the menu and checks the screen or intent each
 * choice starts.
 */
package com.dorbetor.mobile.ui.contact_ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeArea;

/** A customer asks to be contacted, choosing a reason the backend offers. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    private Activity contact;
    /**
     * Shared with the tests so they can choose a reason after setUp has waited for the list.
     */
    private Spinner reasons;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        settings.setCustomer(new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class));
        contact = Robolectric.buildActivity(ActSubmitContactDetails.class).setup().get();
        reasons = contact.findViewById(R.id.spnReason);
        // Reasons come from the backend, so nothing can be selected until the adapter has been
        // set.
        assertTrue(AppTestSupport.waitFor(() -> reasons.getAdapter() != null));
        ((EditText) contact.findViewById(R.id.etComment)).setText("Please call me back");
        ((RadioButton) contact.findViewById(R.id.rbMobile)).setChecked(true);
    }

    @Test
    public void contactRequestReachesTheBackend() {
        // Position 1 is the first real reason; aReasonMustBeChosen shows that leaving the default
        // selection counts as no reason.
        reasons.setSelection(1);
        contact.findViewById(R.id.btnSend).performClick();
        assertTrue(AppTestSupport.waitFor(() -> HomeArea.contactRequests.size() == 1));
        // The stub's reason at position 1 is "Account locked"; the phone number comes from the
        // stored customer, because the mobile option is checked.
        assertEquals("Account locked", HomeArea.contactRequests.get(0).get("reason").getAsString());
        assertEquals("0773456789", HomeArea.contactRequests.get(0).get("phoneNumber").getAsString());
    }

    @Test
    public void aReasonMustBeChosen() {
        contact.findViewById(R.id.btnSend).performClick();
        // Read at once without waiting, because the missing-reason check happens before any
        // request is sent.
        assertEquals(contact.getString(R.string.err_select_ipay_contact_reason),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(HomeArea.contactRequests.isEmpty());
    }

    @Test
    public void contactMethodsOfferACallTheFormAndFeedback() {
        Activity methods = Robolectric.buildActivity(ActSelectContactMethod.class).setup().get();
        UserTaps.tap(methods, R.id.lytContactByEmail);
        assertEquals(ActSubmitContactDetails.class.getName(), AppTestSupport.nextStarted(methods).getComponent().getClassName());
        UserTaps.tap(methods, R.id.lytLeaveFeedBack);
        assertEquals("com.dorbetor.mobile.ui.feedback.ActCustomerFeedback",
                AppTestSupport.nextStarted(methods).getComponent().getClassName());
        // CALL_PHONE is granted before the mobile option, so tapping it starts a tel: intent.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        UserTaps.tap(methods, R.id.lytContactByMobile);
        android.content.Intent call = AppTestSupport.nextStarted(methods);
        assertTrue(call.getData() != null && "tel".equals(call.getData().getScheme()));
        // the toolbar's back button leaves the screen
        UserTaps.tap(methods, R.id.btn_back);
        assertTrue(methods.isFinishing());
    }
}
