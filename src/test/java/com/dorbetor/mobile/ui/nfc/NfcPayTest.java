/*
 * A single Robolectric test of paying through an NFC tag. A tag carrying a text record with an
 * instrument reference is handed to ActivityNFC in an NDEF-discovered Intent. The test checks that
 * the screen starts the payment screen for the merchant that reference names. It then builds the
 * payment screen from that Intent, pays 480 through the summary and PIN steps, and checks the
 * payer's and merchant's balances in PaymentsArea.
 */
package com.dorbetor.mobile.ui.nfc;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;

import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import backend.PaymentsArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Holding the phone to a merchant's NFC tag (a stand-in tag here) opens the payment to that merchant, which the payer then pays. */
@RunWith(RobolectricTestRunner.class)
public class NfcPayTest {

    /** A tag as the platform hands it over: Ndef technology with the text record cached. */
    private static Tag merchantTag(String text) {
        Bundle ndef = new Bundle();
        // The message goes into the technology's extras bundle, from which the platform's Ndef
        // class reads a cached message, so no tag I/O is needed.
        ndef.putParcelable("ndefmsg", new NdefMessage(NdefRecord.createTextRecord("en", text)));
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 1);
        // The technology list and the extras array are parallel: the one bundle belongs to the one
        // technology entry.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {6}, new Bundle[] {ndef}, 0L);
    }

    @Test
    public void aMerchantTagPaysIt() throws Exception {
        // Called for its setup only; the returned backend is not kept.
        AppTestSupport.backend();
        // The upid returned here is the payer whose balance is checked at the end.
        String upid = AppTestSupport.payerWithDeviceKey(42);
        Intent tapped = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .setClass(RuntimeEnvironment.getApplication(), ActivityNFC.class)
                .putExtra(NfcAdapter.EXTRA_TAG, merchantTag("{\"instrumentRefNo\":\"Q12\"}"));
        ActivityNFC screen = Robolectric.buildActivity(ActivityNFC.class, tapped).setup().get();

        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        // The payment screen must be told it was opened from NFC.
        assertTrue(pay.getBooleanExtra("fromNfc", false));
        assertEquals("Green Leaf Cafe", pay.getStringExtra("name"));
        assertEquals("MB12", pay.getStringExtra("upid"));

        ActPaymentUpper payment = Robolectric.buildActivity(ActPaymentUpper.class, pay).setup().get();
        // Waits for the available balance to show 10,000, so the payment starts from a known
        // balance.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) payment.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(payment, "480");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(payment).getComponent().getClassName());
        // 10,000 minus 480 leaves 9520.00 for the payer, and merchant MB12 has received 480.
        assertEquals("9520.00", PaymentsArea.balance(upid));
        assertEquals(480.0, PaymentsArea.received("MB12"), 0.001);
    }
}
