package com.dorbetor.mobile.v2.view.ekyc;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubBackend;

/** eKYC selfie step: after the tips, the camera's photo is uploaded and its object goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class EkycCaptureTest {

    @Test
    public void selfieIsUploadedAndReturned() throws Exception {
        StubBackend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static cache for the process; an earlier
        // test class's roots (its own temporary app folders) would refuse this test's photo file
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        new Settings(app).setCustomerId(42);
        new Settings(app).setAccessToken("token-42");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent intent = new Intent(app, ActEkycHome.class)
                .putExtra("isResubmitProcess", true)
                .putExtra("param", "FragEkycLivenessDetection");
        ActEkycHome home = Robolectric.buildActivity(ActEkycHome.class, intent).setup().get();
        home.findViewById(R.id.btnTakeSelfie).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_x).performClick();

        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its photo to the file it was given.
        File[] taken = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(waitFor(home::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertNotNull(shadowOf(home).getResultIntent().getStringExtra("kycImagePath"));
        assertTrue(backend.served.stream().anyMatch(s -> s.startsWith("PUT /objects/customerkyc/")));
    }
}
