package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.liveness_detector.demo.activity.FaceDetectActivity;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import backend.StubBackend;

/**
 * The face guide and the liveness check, whose SDK licence the licence server refuses. The liveness
 * screen loads the SDK's native library when its class loads; instrumented, that load is a no-op
 * (the native parts are stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorbetor.mobile.liveness_detector")
public class FaceGuideTest {

    @Test
    public void startOpensLivenessWhichTheRefusedLicenceKeepsFromCapturing() throws Exception {
        StubBackend backend = AppTestSupport.backend();
        RegCompleteRequest flow = new RegCompleteRequest();
        Field shared = ActEkycCommon.class.getDeclaredField("regCompleteRequest");
        shared.setAccessible(true);
        shared.set(null, flow);

        Activity guide = RegistrationTest.open("ActFRGuide", new Intent().putExtra("username", "kamal02"));
        guide.findViewById(R.id.btnStartFR).performClick();
        Intent liveness = RegistrationTest.nextScreen(guide);
        assertEquals(FaceDetectActivity.class.getName(), liveness.getComponent().getClassName());

        // The device's cameras (Robolectric's camera stand-in): 0 the back one, 1 the front one.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        FaceDetectActivity detector = Robolectric.buildActivity(FaceDetectActivity.class, liveness).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // No licence (the SDK's licence check refuses without its native library, before asking the
        // licence server): the detector never starts, no face photo comes back, none is uploaded.
        assertFalse(detector.isFinishing());
        assertNull(shadowOf(detector).getResultIntent());
        assertNull(flow.getKycImagePath());
        assertTrue(backend.served.stream().noneMatch(call -> call.startsWith("PUT /objects/")));
    }
}
