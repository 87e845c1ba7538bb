package com.dorbetor.mobile.v2.view.ekyc;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.V2BankEkycArea;

/** eKYC resubmission: the rejection's remark is shown and leads to the step to redo. */
@RunWith(RobolectricTestRunner.class)
public class EkycResubmitTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    @Test
    public void rejectedSelfieLeadsBackToTheSelfieStep() {
        V2BankEkycArea.rejectEkyc("42", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        ActEkycResubmit screen = Robolectric.buildActivity(ActEkycResubmit.class).setup().get();
        assertTrue(waitFor(() -> "Your selfie is not clear".contentEquals(screen.binding.messageText.getText())));

        screen.binding.nextButton.performClick();
        Intent step = nextStarted(screen);
        assertEquals(ActEkycHome.class.getName(), step.getComponent().getClassName());
        assertEquals("FragEkycLivenessDetection", step.getStringExtra("param"));
        assertTrue(step.getBooleanExtra("isResubmitProcess", false));
    }

    @Test
    public void aPaymentOfARejectedCustomerLeadsIntoTheResubmission() throws Exception {
        String upid = AppTestSupport.payerWithDeviceKey(42);
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new com.google.gson.Gson().fromJson("{\"username\":\"nimal\"}",
                com.dorbetor.mobile.models.profile.Customer.class)); // as the login stored it
        V2BankEkycArea.rejectEkyc("42", "USER_IMAGE_NOT_CLEAR", "Your selfie is not clear");
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class)
                .putExtra("payee_type", "Search_merchant").putExtra("id", 1).putExtra("name", "Green Leaf Cafe");
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper screen = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class, pay).setup().get();
        assertTrue(waitFor(() -> ((android.widget.TextView) screen.findViewById(com.dorbetor.mobile.R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(screen, "1250");

        // The refusal names the rejection; closing it opens the step the remarks ask to redo.
        assertEquals("Your eKYC details were rejected. Please submit them again.", com.dorbetor.mobile.ui.utility.Screens.newMessage(null));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.dorbetor.mobile.R.id.popupBtn2).performClick();
        Intent step = nextStarted(screen);
        assertEquals("reject", step.getStringExtra("userstatus"));
        assertEquals("payment", step.getStringExtra("redirectedFrom"));
        assertEquals("10000.00", backend.PaymentsArea.balance(upid)); // nothing was paid
    }
}
