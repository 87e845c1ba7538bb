package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;
import backend.SmeBillsArea;
import backend.StubBackend;

/** A customer pays a registered electricity bill from a linked account. */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    private StubBackend backend;
    private String upid;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        upid = AppTestSupport.payerWithDeviceKey(1001);
        SmeBillsArea.registered(41, "0123456789", "Home");
    }

    @Test
    public void aRegisteredBillIsPaid() {
        ActMyBills bills = Robolectric.buildActivity(ActMyBills.class, new Intent(RuntimeEnvironment.getApplication(), ActMyBills.class)).setup().get();
        tap(bills.getWindow().getDecorView(), "Home");
        ActPaymentUpper screen = Robolectric.buildActivity(ActPaymentUpper.class, nextStarted(bills)).setup().get();
        assertTrue(waitFor(() -> ((TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(screen, "1200");

        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("8800.00", BankArea.account(upid).get("balance").getAsString());
        assertEquals(new java.math.BigDecimal(SmeBillsArea.outstanding("0123456789")).subtract(new java.math.BigDecimal("1200")).setScale(2).toPlainString(),
                SmeBillsArea.due(41, "0123456789"));
    }
}
