package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.liveness_detector.demo.activity.FaceDetectActivity;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The face guide opens the liveness check. The liveness screen itself is not run here: its SDK
 * licence is refused (PaLicenseManagerTest), and on a refusal the screen recreates itself from the
 * licence thread without end, which under the host never settles.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceGuideTest {

    @Test
    public void startOpensTheLivenessCheck() throws Exception {
        AppTestSupport.backend();
        Field shared = ActEkycCommon.class.getDeclaredField("regCompleteRequest");
        shared.setAccessible(true);
        shared.set(null, new RegCompleteRequest());

        Activity guide = RegistrationTest.open("ActFRGuide", new Intent().putExtra("username", "kamal02"));
        assertEquals("Start face check", ((android.widget.TextView) guide.findViewById(R.id.btnStartFR)).getText().toString());
        guide.findViewById(R.id.btnStartFR).performClick();
        // Android asks for the camera first; the check opens once the customer allows it.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(guide).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(android.Manifest.permission.CAMERA), java.util.Arrays.asList(asked.requestedPermissions));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent liveness = RegistrationTest.nextScreen(guide);
        assertEquals(FaceDetectActivity.class.getName(), liveness.getComponent().getClassName());
    }
}
