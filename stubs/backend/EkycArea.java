/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * eKYC: the object store the documents are uploaded to (S3 multipart upload under /objects) and
 * the face SDK's licence server, which always refuses.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StubBackend.Reply;

final class EkycArea {

    /** Stored objects: "bucket/key" to content. */
    static final Map<String, String> OBJECTS = new LinkedHashMap<>();
    /** Multipart uploads in progress: upload id to its object ("bucket/key") and parts. */
    private static final Map<String, Upload> UPLOADS = new LinkedHashMap<>();

    private static final class Upload {
        final String object;
        final TreeMap<Integer, String> parts = new TreeMap<>();
        final Map<Integer, String> etags = new LinkedHashMap<>();

        Upload(String object) {
            this.object = object;
        }
    }

    private EkycArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        OBJECTS.clear();
        UPLOADS.clear();

        backend.route("POST", "/objects/*/*", req -> {
            String object = req.wildcards.get(0) + "/" + req.wildcards.get(1);
            if (req.query.containsKey("uploads")) {
                String id = UUID.randomUUID().toString();
                UPLOADS.put(id, new Upload(object));
                return xml(200, "<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
                        + "<Bucket>" + req.wildcards.get(0) + "</Bucket><Key>" + req.wildcards.get(1) + "</Key>"
                        + "<UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            }
            Upload upload = UPLOADS.get(req.query.get("uploadId"));
            if (upload == null || !upload.object.equals(object)) {
                return error(404, "NoSuchUpload", "The specified multipart upload does not exist", object);
            }
            Matcher part = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>").matcher(req.body);
            StringBuilder content = new StringBuilder();
            int count = 0;
            while (part.find()) {
                int number = Integer.parseInt(part.group(1));
                String etag = part.group(2).replace("&quot;", "").replace("\"", "");
                if (!etag.equals(upload.etags.get(number))) {
                    return error(400, "InvalidPart", "One or more of the specified parts could not be found", object);
                }
                content.append(upload.parts.get(number));
                count++;
            }
            if (count == 0) {
                return error(400, "InvalidPart", "One or more of the specified parts could not be found", object);
            }
            UPLOADS.remove(req.query.get("uploadId"));
            OBJECTS.put(object, content.toString());
            return xml(200, "<CompleteMultipartUploadResult><Bucket>" + req.wildcards.get(0) + "</Bucket><Key>"
                    + req.wildcards.get(1) + "</Key><ETag>\"" + md5(content.toString()) + "\"</ETag></CompleteMultipartUploadResult>");
        });

        backend.route("PUT", "/objects/*/*", req -> {
            String object = req.wildcards.get(0) + "/" + req.wildcards.get(1);
            Upload upload = UPLOADS.get(req.query.get("uploadId"));
            if (upload == null || !upload.object.equals(object)) {
                return error(404, "NoSuchUpload", "The specified multipart upload does not exist", object);
            }
            int number = Integer.parseInt(req.query.get("partNumber"));
            String etag = md5(req.body);
            upload.parts.put(number, req.body);
            upload.etags.put(number, etag);
            return xml(200, "").header("ETag", "\"" + etag + "\"");
        });

        // The face SDK's licence server: no licence is ever granted (code 9998, refused).
        backend.route("POST", "/face-licence/**", req -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "9998");
            reply.addProperty("msg", "licence refused");
            return Reply.ok(reply);
        });
    }

    private static Reply xml(int status, String body) {
        return new Reply(status, body).header("Content-Type", "application/xml");
    }

    private static Reply error(int status, String code, String message, String object) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><Key>"
                + object + "</Key></Error>");
    }

    private static String md5(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
