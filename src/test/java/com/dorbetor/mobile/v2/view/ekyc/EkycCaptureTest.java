/*
 * Drives the eKYC home screen against a stub backend, playing both the user's taps and the camera
 * app's reply. setUp signs in customer 42, grants camera and storage access and registers an
 * activity that answers ACTION_IMAGE_CAPTURE. Each capture test follows the same path: a tap, then
 * closing the tips dialog, which starts the capture intent, then photo writes a JPEG to that
 * intent's EXTRA_OUTPUT file and delivers RESULT_OK. The checks read the backend's request log,
 * the object store's bytes, the eKYC record kept by V2BankEkycArea and the activity's result
 * intent.
 */
package com.dorbetor.mobile.v2.view.ekyc;

import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.view.ActErrorPopUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubBackend;
import backend.V2BankEkycArea;

import com.dorbetor.mobile.models.profile.Customer;
import com.google.gson.JsonObject;

/**
 * eKYC: the selfie step (after the tips, the camera's photo is uploaded; on a resubmission its object goes
 * back to the caller) and a new submission (selfie, then the document's photo, compared, read and sent).
 */
@RunWith(RobolectricTestRunner.class)
public class EkycCaptureTest {

    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.forgetFileProviderRoots();
        backend = AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        new Settings(app).setCustomerId(42);
        new Settings(app).setAccessToken("token-42");
        // Granted before any screen opens, so a capture starts without a permission prompt;
        // theDocumentCameraOpensOnceCameraAccessIsGranted revokes them again to exercise the
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives the package manager an activity answering ACTION_IMAGE_CAPTURE, so a lookup for a
        // camera app on that intent finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Takes the selfie: the tips, then the camera. */
    private static void takeSelfie(ActEkycHome home) throws Exception {
        UserTaps.tap(home, R.id.btnTakeSelfie);
        // The tips dialog is shown asynchronously; its close icon iv_x is what leads on to the
        // camera, so the test waits until that icon exists.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_x) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_x).performClick();
        // getNextStartedActivity takes the oldest intent the screen started, which here must be
        // the capture intent; photo asserts its action.
        photo(home, shadowOf(home).getNextStartedActivity());
    }

    /** The camera (a stand-in device) writes its photo to the file it was given and returns. */
    private static void photo(Activity screen, Intent capture) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the Uri's last path segment is used: the file is rebuilt under the app's external
        // Pictures directory, so this relies on the screen's file provider mapping the Uri to a
        // file of that name there.
        File taken = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(taken)) {
            // A blank 64×64 bitmap compressed to JPEG at quality 90 is enough: the screen only
            // needs a decodable image at the output path.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, as a camera returns when EXTRA_OUTPUT was given, so the screen
        // has to read the photo from the file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void selfieIsUploadedAndReturned() throws Exception {
        // isResubmitProcess with this param opens the screen straight at the selfie step and makes
        // it hand the result back rather than carry on.
        Intent intent = new Intent(app, ActEkycHome.class)
                .putExtra("isResubmitProcess", true)
                .putExtra("param", "FragEkycLivenessDetection");
        ActEkycHome home = Robolectric.buildActivity(ActEkycHome.class, intent).setup().get();
        takeSelfie(home);

        // waitFor polls until the upload has finished and the screen has called finish.
        assertTrue(waitFor(home::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        String path = shadowOf(home).getResultIntent().getStringExtra("kycImagePath");
        assertNotNull(path);
        // Iterates a snapshot of the backend's request log; the upload must appear as a PUT under
        // objects/customerkyc/.
        assertTrue(new java.util.ArrayList<>(backend.served).stream().anyMatch(s -> s.startsWith("PUT /objects/customerkyc/")));
        // the store gives back the photo the app uploaded (saved upright and compressed), byte for byte
        File uploaded = new File(home.getFilesDir(), path.substring(path.lastIndexOf('/') + 1));
        // The result path is relative to objects/ on the backend, while the local copy is found in
        // filesDir by its last segment: for "a/b/c_selfie.jpg" the test GETs
        // objects/a/b/c_selfie.jpg and compares it with filesDir/c_selfie.jpg.
        try (java.io.InputStream stored = new java.net.URL(backend.baseUrl() + "objects/" + path).openStream()) {
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(uploaded.toPath()), stored.readAllBytes());
        }
    }

    @Test
    public void aSelfieTakenWhileTheScreenIsRecreatedIsStillReturned() throws Exception {
        org.robolectric.android.controller.ActivityController<ActEkycHome> screen = selfieTipsShown();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_x).performClick();
        // The capture intent comes from the first instance; its result is delivered to the
        // recreated one, which must therefore keep the pending capture across recreation.
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();

        // the phone turns while the camera is open: the screen is made again before the photo comes back
        ActEkycHome home = screen.recreate().get();
        photo(home, capture);
        assertTrue(waitFor(home::isFinishing));
        // The _selfie.jpg suffix shows that the photo delivered after recreation was still treated
        // as the selfie.
        assertTrue(shadowOf(home).getResultIntent().getStringExtra("kycImagePath").endsWith("_selfie.jpg"));
    }

    /** The resubmitted selfie step, its Take selfie tapped, with the tips it shows first on screen. */
    private org.robolectric.android.controller.ActivityController<ActEkycHome> selfieTipsShown() {
        Intent intent = new Intent(app, ActEkycHome.class)
                .putExtra("isResubmitProcess", true)
                .putExtra("param", "FragEkycLivenessDetection");
        // setup() returns the controller rather than the activity, so callers can recreate the
        // screen later.
        org.robolectric.android.controller.ActivityController<ActEkycHome> screen = Robolectric.buildActivity(ActEkycHome.class, intent).setup();
        UserTaps.tap(screen.get(), R.id.btnTakeSelfie);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_x) != null));
        return screen;
    }

    /** The phone turns while the tips show: the tips show again, and their close icon still closes them. */
    @Test
    public void theTipsShownAgainAfterTheScreenTurnsStillClose() throws Exception {
        org.robolectric.android.controller.ActivityController<ActEkycHome> screen = selfieTipsShown();
        android.app.Dialog before = ShadowDialog.getLatestDialog();

        // recreate destroys the activity along with its dialog, so tips shown again must be a new
        // Dialog object.
        screen.recreate();
        android.app.Dialog[] tips = new android.app.Dialog[1];
        // The one-element array carries the dialog out of the lambda, which can only capture
        // effectively final locals; it must differ from before, be showing and have its close
        // icon.
        assertTrue(waitFor(() -> (tips[0] = ShadowDialog.getLatestDialog()) != before && tips[0].isShowing()
                && tips[0].findViewById(R.id.iv_x) != null));
        // Tapped through the dialog's decor view, since the dialog's views are not in the
        // activity's hierarchy.
        UserTaps.tap(tips[0].getWindow().getDecorView(), R.id.iv_x);
        assertTrue(waitFor(() -> !tips[0].isShowing()));
    }

    @Test
    public void theDocumentCameraOpensOnceCameraAccessIsGranted() throws Exception {
        // Revoked so that tapping the front side asks for access instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, ActEkycHome.class)
                .putExtra("isResubmitProcess", true)
                .putExtra("param", "FragEkycIdentification");
        ActEkycHome home = Robolectric.buildActivity(ActEkycHome.class, intent).setup().get();
        UserTaps.tap(home, R.id.imageViewFrontSide);
        // No system prompt appears here: the test grants exactly what was asked and calls
        // onRequestPermissionsResult itself with the same request code, every entry
        // PERMISSION_GRANTED.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        photo(home, shadowOf(home).getNextStartedActivity());
        // The upload counts as done once the screen GETs the _scanid.jpg photo back for its
        // preview.
        assertTrue(waitFor(() -> previewFetched("_scanid.jpg")));
        UserTaps.tap(home, R.id.btnSubmit);
        // Checked without waiting: submitting at this step finishes the screen on the same call.
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getResultIntent().getStringExtra("nicImagePath").endsWith("_scanid.jpg"));
    }

    /** The screen shows an uploaded photo once it has fetched it back from the object store. */
    private boolean previewFetched(String suffix) {
        // Matches log entries such as a GET under /objects/ whose path ends in the given suffix.
        return new java.util.ArrayList<>(backend.served).stream().anyMatch(s -> s.startsWith("GET /objects/") && s.endsWith(suffix));
    }

    /** A new eKYC of the signed-up customer "demo": the selfie taken, then the document step. */
    private ActEkycHome selfieTakenThenDocumentStep() throws Exception {
        Settings settings = new Settings(app);
        settings.setCustomerId(1000);
        settings.setUserName("demo");
        Customer customer = new Customer();
        customer.setNic("199012345678");
        settings.setCustomer(customer);
        // Built without extras, the screen runs a new submission from the selfie step with the
        // customer set above.
        ActEkycHome home = Robolectric.buildActivity(ActEkycHome.class).setup().get();
        takeSelfie(home);
        assertTrue(waitFor(() -> previewFetched("_selfie.jpg")));

        // Continue moves on to the document step, recognised by its front-side view.
        UserTaps.tap(home, R.id.btncontinueToNext);
        assertTrue(waitFor(() -> home.findViewById(R.id.imageViewFrontSide) != null));
        return home;
    }

    @Test
    public void selfieAndDocumentAreComparedReadAndSubmitted() throws Exception {
        ActEkycHome home = selfieTakenThenDocumentStep();
        UserTaps.tap(home, R.id.imageViewFrontSide);
        photo(home, shadowOf(home).getNextStartedActivity());
        assertTrue(waitFor(() -> previewFetched("_scanid.jpg")));

        home.findViewById(R.id.btnSubmit).performClick();
        // Polls the backend's eKYC record for customer "1000" until the submission arrives.
        assertTrue(waitFor(() -> V2BankEkycArea.ekycOf("1000") != null));
        JsonObject submitted = V2BankEkycArea.ekycOf("1000");
        assertEquals("S", submitted.get("ekycStatus").getAsString());
        assertEquals("NIC", submitted.get("ekycDocType").getAsString());
        // The face-comparison score is expected as the string "0.93" in the submitted record.
        assertEquals("0.93", submitted.get("ekycFcScore").getAsString());
        assertTrue(submitted.get("kycImagePath").getAsString().endsWith("_selfie.jpg"));
        assertTrue(submitted.get("nicImagePath").getAsString().endsWith("_scanid.jpg"));
        // The names form follows.
        assertTrue(waitFor(() -> home.findViewById(R.id.etFirstName) != null));
    }

    @Test
    public void submittingWithoutTheDocumentIsRefused() throws Exception {
        ActEkycHome home = selfieTakenThenDocumentStep();
        // Submitted with only the selfie, no document photo taken.
        home.findViewById(R.id.btnSubmit).performClick();

        // the document's reading is refused, then the submission
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Each poll drains every intent the screen started, keeping the messages of ActErrorPopUp
        // launches, and stops once the missing nicImagePath error appears; the document reading's
        // refusal must have been shown too.
        assertTrue(waitFor(() -> {
            for (Intent popup; (popup = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (popup.getComponent() != null && ActErrorPopUp.class.getName().equals(popup.getComponent().getClassName())) {
                    shown.add(((ui.UiMessage) popup.getSerializableExtra("error")).getMessage());
                }
            }
            return shown.contains("The eKYC submission is missing nicImagePath.");
        }));
        assertTrue(shown.toString(), shown.contains("Please capture the identity document first."));
        // A refused submission leaves no eKYC record for the customer.
        assertNull(V2BankEkycArea.ekycOf("1000"));
    }
}
