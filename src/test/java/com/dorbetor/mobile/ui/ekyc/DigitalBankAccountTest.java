package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The digital bank account application form and its rules. */
@RunWith(RobolectricTestRunner.class)
public class DigitalBankAccountTest {

    @Test
    public void applicationWithoutAProductIsRefused() throws Exception {
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new Customer());

        Activity form = RegistrationTest.open("ActDigitalBankAccount", new Intent().putExtra("isDbaRequested", "Y"));
        ((CheckBox) form.findViewById(R.id.cbTnC)).setChecked(true);
        form.findViewById(R.id.btnSubmit).performClick();

        RegistrationTest.waitFor(() -> form.getString(R.string.error_product_categoty_not_selected).equals(RegistrationTest.popupMessage()));
        assertNull(RegistrationTest.nextScreen(form));
    }
}
