/*
 * Tests adding a utility biller. submit() starts the bill screen with the merchant extras, fills
 * in the account number, NIC and nickname, and taps Submit. One test follows the success screen
 * and the biller stored in SmeBillsArea.billers. The other expects the refusal popup for a wrongly
 * shaped account number and no biller stored.
 */
package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.biller.BillPresentResponse;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.SmeBillsArea;

/** A customer adds an electricity account to the billers. */
@RunWith(RobolectricTestRunner.class)
public class AddBillerTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // The "associated_accounts" flag is written straight into "ipay_settings"; commit() writes
        // it at once, so it is stored before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("associated_accounts", true).commit();
    }

    private static ActBillPresent submit(String accountNo) {
        // The screen reads the merchant id, biller reference, field label and merchant name from
        // these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActBillPresent.class)
                .putExtra("utilityMerchantId", 41).putExtra("billerReference", "CEB")
                .putExtra("utilityBillLblText", "Account number").putExtra("merchant_name", "Ceylon Electricity Board");
        ActBillPresent activity = Robolectric.buildActivity(ActBillPresent.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etAcNo)).setText(accountNo);
        ((EditText) activity.findViewById(R.id.etAcHolderNic)).setText("851234567V");
        ((EditText) activity.findViewById(R.id.etNickname)).setText("Home");
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void registersTheBiller() {
        ActBillPresent activity = submit("0123456789");
        Intent success = nextStarted(activity);
        assertEquals(ActBillerSuccess.class.getName(), success.getComponent().getClassName());
        // The success screen carries the stored bill, whose nickname is the one typed on the form.
        assertEquals("Home", ((BillPresentResponse) success.getSerializableExtra("bill")).getNickname());
        assertEquals(1, SmeBillsArea.billers.size());
        // Exactly one biller is stored, holding the account number as entered.
        assertEquals("0123456789", SmeBillsArea.billers.get(0).get("accountNo").getAsString());
    }

    @Test
    public void accountNumberOfAnotherShapeIsRefused() {
        // A five-digit number is refused, while the ten-digit "0123456789" is accepted in
        // registersTheBiller.
        submit("12345");
        Dialog[] shown = new Dialog[1];
        String refused = "The account number is not a Ceylon Electricity Board account number.";
        // The waitFor result is ignored; the assertion below then compares the message text
        // directly.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null
                && refused.equals(((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString()));
        assertEquals(refused,
                ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // The refused number leaves no biller stored.
        assertEquals(0, SmeBillsArea.billers.size());
    }
}
