/*
 * Tests ActPreviewScannedId, which works on the selfie and document images already uploaded to the
 * stub backend and then moves on to ActCaptureNicBack. setUp resets the backend, points the app at
 * it and writes the shared request and an empty redirectedFrom into ActEkycCommon. The public
 * upload helper, also used by EkycSubmissionTest, stores text through MinioUploadTask and returns
 * the reported path. Each test sets the image paths on the request, opens the screen with a
 * detected id type and presses Next, then waits for the next screen and reads what was stored in
 * the request.
 */
package com.dorbetor.mobile.ui.ekyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import backend.StubBackend;
import upload.MinioUploadTask;
import upload.UploadCallback;

/**
 * Previewing the scanned identity document: face compare and OCR of the uploaded images, then on
 * to the back of a NIC.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannedIdPreviewTest {

    private Application app;
    private final RegCompleteRequest flow = new RegCompleteRequest();

    @Before
    public void setUp() throws Exception {
        StubBackend backend = StubBackend.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        new Settings(app).setBaseUrl(backend.baseUrl());
        // The earlier steps of the flow left their uploads in the shared registration request.
        Class<?> common = Class.forName("com.dorbetor.mobile.ui.ekyc.ActEkycCommon");
        set(common, "regCompleteRequest", flow);
        set(common, "redirectedFrom", "");
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Writes content as UTF-8 text to a temp file and uploads it to the "customerkyc" bucket under
     * key. It blocks through waitFor until onSuccess gives the path, so a failed upload throws
     * from its callback or ends in "timed out".
     */
    public static String upload(Application app, String key, String content) throws Exception {
        File file = File.createTempFile("ekyc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // A one-element array lets the callback hand its result back out of the anonymous class.
        String[] path = new String[1];
        new MinioUploadTask("customerkyc", file.getAbsolutePath(), key, null, app, new UploadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                path[0] = result.toString();
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        }).execute();
        RegistrationTest.waitFor(() -> path[0] != null);
        return path[0];
    }

    @Test
    public void nicIsReadAndTheBackIsAskedFor() throws Exception {
        flow.setKycImagePath(upload(app, "u_1_frimage.jpg", "selfie of the customer"));
        flow.setNicImagePath(upload(app, "u_1_scanid.jpg", "front of the national identity card"));

        // The detected type arrives as an extra, as the scanner step would pass it.
        Activity screen = RegistrationTest.open("ActPreviewScannedId", new Intent().putExtra("detectedIdType", "NEW_NIC"));
        screen.findViewById(R.id.btnNext).performClick();

        Intent[] next = new Intent[1];
        RegistrationTest.waitFor(() -> (next[0] = RegistrationTest.nextScreen(screen)) != null);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActCaptureNicBack", next[0].getComponent().getClassName());
        assertEquals("NIC", flow.getEkycDocType());
        // The document image yields a ten-character number and the document type "NIC".
        assertEquals(10, flow.getNIC().length());
    }

    @Test
    public void unreadableDocumentGoesOnWithoutANumber() throws Exception {
        flow.setKycImagePath(upload(app, "u_2_frimage.jpg", "selfie of the customer"));
        // A path that was never uploaded cannot be read, yet the screen still moves on and leaves
        // the NIC unset.
        flow.setNicImagePath("customerkyc/never_uploaded.jpg");

        Activity screen = RegistrationTest.open("ActPreviewScannedId", new Intent().putExtra("detectedIdType", "NEW_NIC"));
        screen.findViewById(R.id.btnNext).performClick();

        Intent[] next = new Intent[1];
        RegistrationTest.waitFor(() -> (next[0] = RegistrationTest.nextScreen(screen)) != null);
        assertEquals("com.dorbetor.mobile.ui.ekyc.ActCaptureNicBack", next[0].getComponent().getClassName());
        assertNull(flow.getNIC());
    }
}
