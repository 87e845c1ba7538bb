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

import com.dorbetor.mobile.AppTestSupport;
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
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = AppTestSupport.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("LKR 1000.00") && shown.contains("To " + mobile));
        confirm.findViewById(R.id.btnSend).performClick();
        return activity;
    }

    @Test
    public void sendsAGiftToAWalletUser() {
        GiftsActivity activity = send("0712345678", "Kamal Silva");
        Intent payment = nextStarted(activity);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        GiftVoucherResponse voucher = (GiftVoucherResponse) payment.getSerializableExtra("voucherResponse");
        assertEquals("GFT10001", voucher.getGiftRef());
        assertEquals(1, MarketGiftsArea.gifts.size());
        assertEquals("1000.00", MarketGiftsArea.gifts.get(0).get("amount").getAsString());
        assertEquals("0712345678", MarketGiftsArea.gifts.get(0).get("receiverMobile").getAsString());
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
