/*
 * Tests the identity-document steps: ActScanID hands over to an outside card scanner,
 * ActCaptureNicBack photographs and uploads the back of a NIC, and ActIdDetails checks the NIC
 * number before the profile screen. setUp takes the backend from AppTestSupport and writes the
 * shared request and an empty redirectedFrom into ActEkycCommon, so each test can read what the
 * screens store there. Outside apps are imitated through their results. The camera's result comes
 * after a JPEG is written to the URI the screen passed, and the scanner's result is a cancel.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.StubBackend;

/** Scanning the identity document: the card scanner, the photo of the back of a NIC, its details. */
@RunWith(RobolectricTestRunner.class)
public class ScanIdTest {

    private StubBackend backend;
    private final RegCompleteRequest flow = new RegCompleteRequest();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.forgetFileProviderRoots();
        backend = AppTestSupport.backend();
        Class<?> common = Class.forName("com.dorbetor.mobile.ui.ekyc.ActEkycCommon");
        // Each pair is a field name, cast back to String, and the value written to that static
        // field.
        for (Object[] field : new Object[][]{{"regCompleteRequest", flow}, {"redirectedFrom", ""}}) {
            Field f = common.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
    }

    @Test
    public void nextOpensTheCardScanner() {
        Activity screen = RegistrationTest.open("ActScanID", new Intent());
        // No reject remark: no remark label either.
        assertTrue(screen.findViewById(R.id.btnNext).isShown() && !screen.findViewById(R.id.tvEkycRejectRemark).isShown());
        screen.findViewById(R.id.btnNext).performClick();

        Intent scanner = RegistrationTest.nextScreen(screen);
        // The scanner is reached by its class name and opened for a result.
        assertEquals("com.talrenex.mykad.detector.PhotoActivity", scanner.getComponent().getClassName());
        // The unlicensed scanner cancels: the screen stays and nothing is uploaded.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", -1016));
        // After the cancel, no screen is started and the request gets no document path.
        assertNull(RegistrationTest.nextScreen(screen));
        assertNull(flow.getNicImagePath());
    }

    @Test
    public void photoOfTheNicBackIsUploadedThenDetailsFollow() throws Exception {
        Activity screen = RegistrationTest.open("ActCaptureNicBack", new Intent().putExtra("username", "nimal01"));
        screen.findViewById(R.id.btnNext).performClick();
        // Pressing Next before any photo is taken only shows the error.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvError).getVisibility());

        // The camera app (a stand-in device here, its use allowed) writes its photo where the screen asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        screen.findViewById(R.id.ivNicBack).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT is where the screen expects the camera to write its photo.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small 64 x 40 bitmap filled with one colour is enough to be a readable JPEG.
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366AA);
        // The provider's "files" path is the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), output.getPath().substring("/files/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is needed, because the photo is already at the output URI.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The retake control becomes visible once the screen has taken the photo; this may happen
        // later, hence the wait.
        RegistrationTest.waitFor(() -> screen.findViewById(R.id.ivNicBackRetake).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btnNext).performClick();
        Intent[] next = new Intent[1];
        RegistrationTest.waitFor(() -> (next[0] = RegistrationTest.nextScreen(screen)) != null);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActIdDetails", next[0].getComponent().getClassName());
        // Fetching objects/<path> from the backend with a 200 reply shows that the photo was
        // stored under the path the screen saved in the request.
        HttpURLConnection stored = (HttpURLConnection) new URL(backend.baseUrl() + "objects/" + flow.getNicOtherImagePath()).openConnection();
        assertEquals(200, stored.getResponseCode());
    }

    @Test
    public void readNicIsCheckedAndCarriedToTheProfile() throws Exception {
        flow.setEkycDocType("NIC");
        // Set as a read document would leave them, so the screen opens with the number filled in.
        flow.setNIC("199012345678");
        Activity screen = RegistrationTest.open("ActIdDetails", new Intent().putExtra("fullName", "NIMAL PERERA"));
        EditText nic = screen.findViewById(R.id.etNICNo);
        assertEquals("199012345678", nic.getText().toString());

        // Five digits are refused with an error on the field, and no screen starts.
        nic.setText("12345");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.error_invalid_nic), String.valueOf(nic.getError()));
        assertNull(RegistrationTest.nextScreen(screen));

        nic.setText("199012345678");
        screen.findViewById(R.id.btnNext).performClick();
        Intent next = RegistrationTest.nextScreen(screen);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActUserProfileDetails", next.getComponent().getClassName());
        assertEquals("NIMAL PERERA", next.getStringExtra("fullName"));
        // A NIC makes the nationality "LKA", and the number is also stored as the passport.
        assertEquals("LKA", flow.getNationality());
        assertEquals("199012345678", flow.getPassport());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void theCameraForTheNicBackWaitsUntilAllowed() {
        Activity screen = RegistrationTest.open("ActCaptureNicBack", new Intent().putExtra("username", "nimal01"));
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.ivNicBack);

        // Android asks the customer first; the camera opens only once they allow it.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        // Requesting a permission shows up as a started activity with this action before any
        // camera intent.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(android.Manifest.permission.CAMERA), java.util.Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Calling the result callback directly stands for the customer allowing the camera, after
        // which the capture intent starts.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
