package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A customer reloads a mobile with a data package. */
@RunWith(RobolectricTestRunner.class)
public class ReloadsTest {

    private ActReloads screen;

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        screen = Robolectric.buildActivity(ActReloads.class, new Intent(RuntimeEnvironment.getApplication(), ActReloads.class)).setup().get();
        // The first operator's packages show; the customer picks the 5GB one.
        tap(screen.getWindow().getDecorView(), "649.00");
    }

    @Test
    public void aPackageGoesOnToItsPayment() {
        ((EditText) screen.findViewById(R.id.etMobile)).setText("0771234567");
        screen.findViewById(R.id.btnNext).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("649.00", pay.getStringExtra("pkg_amount"));
        assertEquals("0771234567", pay.getStringExtra("util_ac_no"));
        assertEquals("51", pay.getStringExtra("utility_merchant_id"));
    }

    @Test
    public void aNumberOfAnotherOperatorIsRefused() {
        EditText mobile = screen.findViewById(R.id.etMobile);
        mobile.setText("0711234567");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.please_enter_valid_mobile_no), mobile.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
