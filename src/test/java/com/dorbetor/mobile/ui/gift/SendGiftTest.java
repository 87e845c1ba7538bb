package com.dorbetor.mobile.ui.gift;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;

/** A customer picks a birthday gift voucher and sends it to a wallet user's mobile number. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
    }

    /** Picks the first birthday voucher, types the mobile number and sends; the screen. */
    private static GiftsActivity send(String mobile, String contactName) {
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_gift);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(0).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.etMobileNo) != null));
        ((EditText) activity.findViewById(R.id.etMobileNo)).setText(mobile);
        TextView name = activity.findViewById(R.id.tvContactName);
        assertTrue(waitFor(() -> name.getText().toString().equals(contactName)));
        activity.findViewById(R.id.btnSend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        return activity;
    }

    @Test
    public void sendsAGiftToAWalletUser() throws Exception {
        String upid = com.dorbetor.mobile.AppTestSupport.payerWithDeviceKey(1001);
        for (int i = 1; i <= 2; i++) {
            GiftsActivity activity = send("0712345678", "Kamal Silva");
            Intent payment = nextStarted(activity);
            assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
            GiftVoucherResponse voucher = (GiftVoucherResponse) payment.getSerializableExtra("voucherResponse");
            assertEquals("GFT1000" + i, voucher.getGiftRef());
            assertEquals(i, MarketGiftsArea.gifts.size());
            assertEquals("1000.00", MarketGiftsArea.gifts.get(i - 1).get("amount").getAsString());
            assertEquals("0712345678", MarketGiftsArea.gifts.get(i - 1).get("receiverMobile").getAsString());

            // The payment screen shows the gift's receiver and pays the gift's amount.
            ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, payment).setup().get();
            assertEquals("0712345678", ((TextView) screen.findViewById(R.id.etMobileNo)).getText().toString());
            assertEquals(screen.getString(R.string.ipay_customer), ((TextView) screen.findViewById(R.id.tvCustomerStatus)).getText().toString());
            Dialog before = ShadowDialog.getLatestDialog();
            com.dorbetor.mobile.AppTestSupport.payThroughSummaryAndPin(screen, null);
            assertEquals(screen.getString(R.string.gift_sent_amount, "1000.00"), com.dorbetor.mobile.ui.utility.Screens.newMessage(before));
            assertEquals(i == 1 ? "9000.00" : "8000.00", backend.PaymentsArea.balance(upid));
        }
    }

    @Test
    public void giftToYourOwnNumberIsRefused() {
        send("0771234567", "Nimal Perera");
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals("You cannot send a gift to yourself.", ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(0, MarketGiftsArea.gifts.size());
    }
}
