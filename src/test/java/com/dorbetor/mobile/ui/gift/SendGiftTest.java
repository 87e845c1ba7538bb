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

    @Test
    public void sendsAGiftToAWalletUser() {
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_gift);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(0).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.etMobileNo) != null));
        EditText mobileInput = activity.findViewById(R.id.etMobileNo);
        mobileInput.setText("0712345678");
        TextView name = activity.findViewById(R.id.tvContactName);

        assertTrue(waitFor(() -> name.getText().toString().equals("Kamal Silva")));
        activity.findViewById(R.id.btnSend).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnSend).performClick();
        Intent payment = nextStarted(activity);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        GiftVoucherResponse voucher = (GiftVoucherResponse) payment.getSerializableExtra("voucherResponse");
        assertEquals("GFT10001", voucher.getGiftRef());
        assertEquals(1, MarketGiftsArea.gifts.size());
        assertEquals("1000.00", MarketGiftsArea.gifts.get(0).get("amount").getAsString());
        assertEquals("0712345678", MarketGiftsArea.gifts.get(0).get("receiverMobile").getAsString());
    }
}
