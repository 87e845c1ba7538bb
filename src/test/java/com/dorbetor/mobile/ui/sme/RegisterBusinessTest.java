package com.dorbetor.mobile.ui.sme;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sole trader starts registering a business: details and category, then on to the address. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBusinessTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
    }

    @Test
    public void businessDetailsGoOnToTheAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSmeComOne.class).putExtra("businessType", "IND");
        ActSmeComOne activity = Robolectric.buildActivity(ActSmeComOne.class, intent).setup().get();
        Spinner categories = activity.findViewById(R.id.spnBusinessCategory);
        assertTrue(waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5));
        categories.setSelection(2);
        ((EditText) activity.findViewById(R.id.etBusName)).setText("Nimal's Kitchen");
        ((EditText) activity.findViewById(R.id.etBusDescription)).setText("Home cooked rice and curry");
        ((RadioButton) activity.findViewById(R.id.rBtnInd)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
        Intent next = nextStarted(activity);
        assertEquals(ActSmeAddressPickUp.class.getName(), next.getComponent().getClassName());
        BusinessAccRequest request = (BusinessAccRequest) next.getSerializableExtra("businessAcc");
        assertEquals("Nimal's Kitchen", request.getBusinessName());
        assertEquals("302", request.getBusinessCategoryId());
        assertEquals("IND", request.getBusinessEntityType());
    }
}
