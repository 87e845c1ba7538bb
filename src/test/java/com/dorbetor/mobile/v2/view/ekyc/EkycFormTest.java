/*
 * Opens the eKYC home screen at its personal info step as a resubmission and checks that the first
 * and last names typed come back in the result intent, and that leaving the last name empty keeps
 * the form open.
 */
package com.dorbetor.mobile.v2.view.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** eKYC personal info step: the names typed in the form go back to the screen that asked for them. */
@RunWith(RobolectricTestRunner.class)
public class EkycFormTest {

    private ActEkycHome open() {
        // Called for its effect of setting up the stub backend; the returned backend is not kept.
        AppTestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActEkycHome.class)
                .putExtra("isResubmitProcess", true)
                .putExtra("param", "FragEkycPersonalInfo");
        ActEkycHome home = Robolectric.buildActivity(ActEkycHome.class, intent).setup().get();
        // Runs pending main-looper tasks so the form's views are attached before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void namesEnteredAreReturned() {
        ActEkycHome home = open();
        ((IpayEditTextField) home.findViewById(R.id.etFirstName)).getEditText().setText("Amal");
        ((IpayEditTextField) home.findViewById(R.id.etLastName)).getEditText().setText("Perera");
        home.findViewById(R.id.btnSubmit).performClick();

        // Checked without waiting: a valid submit finishes the screen on the same call.
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals("Amal", shadowOf(home).getResultIntent().getStringExtra("firstName"));
        assertEquals("Perera", shadowOf(home).getResultIntent().getStringExtra("lastName"));
    }

    @Test
    public void aMissingLastNameKeepsTheFormOpen() {
        ActEkycHome home = open();
        ((IpayEditTextField) home.findViewById(R.id.etFirstName)).getEditText().setText("Amal");
        // Only the first name is set, so validation must refuse the submit.
        home.findViewById(R.id.btnSubmit).performClick();
        assertFalse(home.isFinishing());
    }
}
