package com.dorbetor.mobile.ui.crib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DepositsLoansArea;

/** A customer asks for the credit report of an identity number. */
@RunWith(RobolectricTestRunner.class)
public class CreditReportRequestTest {

    private Activity screen;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        screen = Robolectric.buildActivity(ActCribNic.class, new Intent(RuntimeEnvironment.getApplication(), ActCribNic.class)).setup().get();
    }

    @Test
    public void requestsTheReportAndOpensTheReports() {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppTestSupport.nextStarted(screen);
        assertNotNull(next);
        assertEquals(ActCrib.class.getName(), next.getComponent().getClassName());
        assertEquals("report", next.getStringExtra("open"));
        assertTrue(DepositsLoansArea.cribRequests.contains("199012345678"));
    }

    @Test
    public void anInvalidIdentityNumberIsNotSent() {
        EditText nic = screen.findViewById(R.id.etNic);
        nic.setText("12345");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.error_invalid_nic), String.valueOf(nic.getError()));
        assertTrue(DepositsLoansArea.cribRequests.isEmpty());
    }
}
