/*
 * Runs a multipart upload of one image on a shared thread pool. execute() reads the base URL on
 * the calling thread; read() then produces the bytes and upload() sends the initiate, part and
 * complete requests through send(). The outcome is posted to the main looper. Each request opens
 * its own connection and turns a status of 300 or more into an IOException, so a failure at any
 * step ends the whole upload through onFailure. When both a bitmap and a path are given, the
 * bitmap is uploaded.
 */
package upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorbetor.mobile.util.entity.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.s3.multipart.CompleteMultipartUpload;
import app.s3.multipart.ErrorResponse;
import app.s3.multipart.InitiateMultipartUploadResult;
import app.s3.multipart.Part;

/**
 * Uploads one image to a bucket of the object store by S3 multipart upload (initiate, one PUT per
 * 5 MB part, complete) off the main thread, then reports the stored object's path ("bucket/key")
 * to the callback on the main thread. The image is the given bitmap (as JPEG) or else the file at the given path. The
 * object store lives under the app's base URL (Settings), at /objects/BUCKET/KEY.
 */
public class MinioUploadTask {

    /**
     * 5 MiB, the smallest size S3 accepts for every part except the last.
     */
    private static final int PART_SIZE = 5 * 1024 * 1024;
    /**
     * Shared by all tasks; cached threads grow with the number of uploads running at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String bucket;
    private final String path;
    private final String objectKey;
    private final Bitmap bitmap;
    private final Context context;
    private final UploadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MinioUploadTask(String bucket, String path, String objectKey, Bitmap bitmap, Context context,
                           UploadCallback callback) {
        this.bucket = bucket;
        this.path = path;
        this.objectKey = objectKey;
        this.bitmap = bitmap;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Without a file path, the bitmap must be non-null or read() fails with "Nothing to upload".
     */
    public MinioUploadTask(String bucket, String objectKey, Bitmap bitmap, Context context, UploadCallback callback) {
        this(bucket, null, objectKey, bitmap, context, callback);
    }

    /** services: the caller's service holder, as in the seven-argument form. */
    public MinioUploadTask(String bucket, String objectKey, Bitmap bitmap, Context context, UploadCallback callback,
                           Object services) {
        this(bucket, null, objectKey, bitmap, context, callback);
    }

    /** services: the caller's service holder; the object store address comes from Settings. */
    public MinioUploadTask(String bucket, String path, String objectKey, Bitmap bitmap, Context context,
                           UploadCallback callback, Object services) {
        this(bucket, path, objectKey, bitmap, context, callback);
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        // Settings is read before the work leaves the calling thread; only encoding and network
        // requests run on the executor.
        final String base = new Settings(context).getBaseUrl() + "/objects/";
        EXECUTOR.execute(() -> {
            try {
                String key = upload(base, read());
                mainHandler.post(() -> callback.onSuccess(key));
            } catch (Exception e) {
                Log.e("MinioUploadTask", "upload of " + objectKey + " failed: " + e.getMessage());
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    private byte[] read() throws IOException {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90; the whole image is encoded in memory before any request is sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
        if (path == null) {
            throw new IOException("Nothing to upload");
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            return readAll(in);
        }
    }

    private String upload(String base, byte[] data) throws Exception {
        // The key is URL-encoded for the request path; the path returned on success uses the key
        // unencoded.
        String objectUrl = base + bucket + "/" + URLEncoder.encode(objectKey, "UTF-8");
        // A POST with ?uploads starts the upload; its XML reply carries the upload id that every
        // later request repeats.
        Reply initiate = send("POST", objectUrl + "?uploads", null);
        InitiateMultipartUploadResult initiated = new InitiateMultipartUploadResult();
        initiated.parseXml(new StringReader(initiate.body));
        String uploadId = URLEncoder.encode(initiated.getUploadId(), "UTF-8");

        List<Part> parts = new ArrayList<>();
        int number = 1;
        // The number == 1 condition forces one pass for empty data, so a zero-byte image still
        // sends an empty part 1. A 12 MiB image gives parts of 5, 5 and 2 MiB, numbered 1 to 3.
        for (int offset = 0; offset < data.length || number == 1; offset += PART_SIZE, number++) {
            byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + PART_SIZE));
            Reply put = send("PUT", objectUrl + "?partNumber=" + number + "&uploadId=" + uploadId, chunk);
            // Each part's ETag header is kept with its number; the complete request lists these
            // pairs so the object is assembled in order.
            parts.add(new Part(number, put.etag));
        }

        CompleteMultipartUpload complete = new CompleteMultipartUpload(parts.toArray(new Part[0]));
        // A POST with the uploadId and the part list ends the upload; only then does the object
        // exist under its key.
        send("POST", objectUrl + "?uploadId=" + uploadId, complete.toXml().getBytes(StandardCharsets.UTF_8));
        return bucket + "/" + objectKey;
    }

    private static final class Reply {
        String body;
        String etag;
    }

    /** Sends one request; a status of 300 or more throws with the message of its ErrorResponse. */
    private Reply send(String method, String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // For error statuses the body comes from the error stream, which may be null, so the
            // body falls back to an empty string.
            InputStream in = status >= 300 ? connection.getErrorStream() : connection.getInputStream();
            Reply reply = new Reply();
            reply.body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            reply.etag = connection.getHeaderField("ETag");
            if (status >= 300) {
                ErrorResponse error = new ErrorResponse(new StringReader(reply.body));
                // The ErrorResponse message is preferred; without one, the message is "HTTP"
                // followed by the status, for example "HTTP 403".
                throw new IOException(error.getMessage() != null ? error.getMessage() : "HTTP " + status);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read reports no more bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
