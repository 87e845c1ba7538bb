/*
 * Runs MinioUploadTask against StubBackend, whose base URL is written into Settings, and blocks
 * until one of the task's callbacks fires. One case checks that the uploaded bytes can be read
 * back under objects/bucket/key, another that a 403 XML error reaches the failure callback as its
 * Message text, and the last that a missing file sends no request at all.
 */
package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

import com.dorbetor.mobile.util.entity.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Uploading an eKYC document to the object store by multipart upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinioUploadTaskTest {

    private StubBackend backend;
    private Application context;
    /**
     * Set only by the callbacks; upload() polls them, so each test starts with both null.
     */
    private Object result;
    private Exception failure;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        // The shared backend is reset so routes and state from an earlier test don't apply here.
        backend.reset();
        context = RuntimeEnvironment.getApplication();
        new Settings(context).setBaseUrl(backend.baseUrl());
    }

    @After
    public void tearDown() {
        // Resetting again drops routes a test added, such as the 403 override below.
        backend.reset();
    }

    private void upload(String path, String key) throws Exception {
        // The task is given bucket "customerkyc", the file path and the object key; its callback
        // stores the outcome for the assertions.
        new MinioUploadTask("customerkyc", path, key, null, context, new UploadCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                result = value;
            }

            @Override
            public void onFailure(Exception e) {
                failure = e;
            }
        }).execute();
        // The wait's result is not checked; when neither callback fires the assertions below fail
        // instead.
        com.dorbetor.mobile.AppTestSupport.waitFor(() -> result != null || failure != null);
    }

    @Test
    public void uploadedFileIsStoredUnderItsKey() throws Exception {
        File file = File.createTempFile("scan", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("front side of the identity card".getBytes(StandardCharsets.UTF_8));
        }

        upload(file.getAbsolutePath(), "u_1_scanid.jpg");

        assertNull(failure);
        // The success value is the bucket and key joined by a slash.
        assertEquals("customerkyc/u_1_scanid.jpg", result);
        // The \A delimiter makes the scanner return the whole stream as one token.
        try (Scanner in = new Scanner(new URL(backend.baseUrl() + "objects/customerkyc/u_1_scanid.jpg").openStream(), "UTF-8")) {
            assertEquals("front side of the identity card", in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void refusedPartReportsTheStoresMessage() throws Exception {
        // Every PUT to an object path now answers 403 with the store's XML error body.
        backend.route("PUT", "/objects/*/*", req -> new StubBackend.Reply(403,
                "<Error><Code>AccessDenied</Code><Message>Access denied to customerkyc</Message></Error>"));
        File file = File.createTempFile("scan", ".jpg");

        upload(file.getAbsolutePath(), "u_2_scanid.jpg");

        assertNull(result);
        assertEquals("Access denied to customerkyc", failure.getMessage());
    }

    @Test
    public void missingFileFailsWithoutUploading() throws Exception {
        upload("/no/such/dir/u_3_scanid.jpg", "u_3_scanid.jpg");

        assertNull(result);
        // Zero served requests means the task stopped before contacting the backend.
        assertEquals(0, backend.served.size());
    }
}
