package com.dorbetor.mobile.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.insurance.motor_policy.ActMotorPolicyMain;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The motor policy's first step: the vehicle's usage decides its body types and products. */
@RunWith(RobolectricTestRunner.class)
public class MotorPolicyTest {

    private Activity policy;

    @Before
    public void setUp() {
        // Spinners tell their listener as a device does (after layout, never for an empty list).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-1000");
        policy = Robolectric.buildActivity(ActMotorPolicyMain.class, new Intent(RuntimeEnvironment.getApplication(), ActMotorPolicyMain.class)
                .putExtra("productId", "4").putExtra("productName", "Motor insurance")).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void aUsageBringsItsBodyTypesAndProducts() {
        Spinner usage = policy.findViewById(R.id.spnUsage);
        assertTrue(AppTestSupport.waitFor(() -> usage.getAdapter() != null && usage.getAdapter().getCount() == 2));
        usage.setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Spinner body = policy.findViewById(R.id.spnBodyType);
        assertTrue(AppTestSupport.waitFor(() -> body.getAdapter() != null && body.getAdapter().getCount() == 2));
        assertEquals("Three wheeler", body.getAdapter().getItem(0));
        body.setSelection(0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Spinner product = policy.findViewById(R.id.spnProduct);
        assertTrue(AppTestSupport.waitFor(() -> product.getAdapter() != null && product.getAdapter().getCount() == 1));
        assertEquals("Third party", product.getAdapter().getItem(0));
    }

    @Test
    public void aMissingRegistrationNumberIsRefused() {
        Dialog before = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.btnNext).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(policy.getString(R.string.err_enter_registration_no))));
    }
}
