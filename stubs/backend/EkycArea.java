/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * eKYC: the object store the documents are uploaded to (S3 multipart upload under /objects), the
 * registration of a new user (start, SMS code, verify, availability), OCR and face compare of the
 * uploaded images, the eKYC submission, the digital bank account application (both for the signed-in
 * customer, or before sign-in for the registrant verified last), the signed-in customer's profile,
 * a guest's mobile verification, and the face SDK's licence server, which always refuses. The SMS
 * gateway stand-in sends as code the last four digits of the mobile number.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    static final Map<String, byte[]> OBJECTS = new LinkedHashMap<>();
    /** Multipart uploads in progress: upload id to its object ("bucket/key") and parts. */
    private static final Map<String, Upload> UPLOADS = new LinkedHashMap<>();

    private static final class Upload {
        final String object;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
        final Map<Integer, String> etags = new LinkedHashMap<>();

        Upload(String object) {
            this.object = object;
        }
    }

    /** Users by username: their registration and, once verified and submitted, their eKYC details. */
    static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    /** The user whose mobile number was verified last; the eKYC submission completes that user. */
    private static String lastVerified;

    private EkycArea() {
    }

    private static Reply ipay(JsonElement object) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", "000");
        reply.add("responseObject", object);
        return Reply.ok(reply);
    }

    private static Reply ipayError(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", "999");
        reply.add("responseObject", error);
        return Reply.ok(reply);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /**
     * The customer id the request's bearer token was issued to ("token-<id>" or a login's), or null:
     * every area finds the signed-in customer here.
     */
    static String signedIn(StubBackend.Request req) {
        String header = req.header("Authorization");
        String token = header == null ? "" : header.substring(header.indexOf(' ') + 1);
        if (token.matches("token-\\d+")) {
            return token.substring(6);
        }
        String username = OnboardingArea.usernameForToken(token);
        return username == null ? null : OnboardingArea.customerIdOf(username);
    }

    /** The record an eKYC or account application acts on: the signed-in customer's, else the registrant verified last. */
    private static JsonObject record(StubBackend.Request req) {
        String id = signedIn(req);
        if (id == null) {
            return lastVerified != null ? USERS.get(lastVerified) : null;
        }
        return registrant(id) != null ? registrant(id) : V2BankEkycArea.record(id);
    }

    /** A registrant by customer id (their registration and eKYC details), or null. */
    static JsonObject registrant(String customerId) {
        for (JsonObject user : USERS.values()) {
            if (customerId.equals(text(user, "customerId"))) {
                return user;
            }
        }
        return null;
    }

    private static boolean mobileUsed(String mobile) {
        for (JsonObject user : USERS.values()) {
            if (mobile != null && mobile.equals(text(user, "mobileNo"))) {
                return true;
            }
        }
        return false;
    }

    /** The stored object an image path ("bucket/key") names, or null. */
    private static byte[] object(String path) {
        return path == null ? null : OBJECTS.get(path);
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        OBJECTS.clear();
        UPLOADS.clear();
        USERS.clear();
        lastVerified = null;

        backend.route("GET", "/objects/*/*", req -> {
            byte[] content = OBJECTS.get(req.wildcards.get(0) + "/" + req.wildcards.get(1));
            return content == null ? error(404, "NoSuchKey", "The specified key does not exist",
                    req.wildcards.get(1)) : new Reply(200, content).header("Content-Type", "image/jpeg");
        });

        backend.route("GET", "/v3/registration/availability", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isUsernameUsed", OnboardingArea.customerIdOf(req.query.get("username")) != null ? "Y" : "N");
            answer.addProperty("isMobileUsed", mobileUsed(req.query.get("mobile")) ? "Y" : "N");
            return ipay(answer);
        });

        backend.route("POST", "/v3/registration", req -> {
            JsonObject user = req.json();
            String username = text(user, "username");
            if (username == null || OnboardingArea.customerIdOf(username) != null) {
                return ipayError("001", "This username is already taken");
            }
            if (mobileUsed(text(user, "mobileNo"))) {
                return ipayError("252", "This mobile number is already registered");
            }
            user.addProperty("customerId", OnboardingArea.newCustomerId());
            user.addProperty("verified", false);
            // No video KYC done yet (the app reads an empty status as "not started").
            user.addProperty("vkycStatus", "");
            USERS.put(username, user);
            // The new user logs in with this password (the token endpoint's password grant).
            if (text(user, "password") != null) {
                StartArea.PASSWORDS.put(username, text(user, "password"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("customerId", text(user, "customerId"));
            return ipay(answer);
        });

        backend.route("POST", "/v3/registration/resend", req -> {
            JsonObject user = USERS.get(text(req.json(), "username"));
            if (user == null) {
                return ipayError("103", "No registration for this user");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "A new code was sent to your mobile");
            return ipay(answer);
        });

        backend.route("POST", "/v3/registration/verify", req -> {
            JsonObject body = req.json();
            JsonObject user = USERS.get(text(body, "userName"));
            if (user == null) {
                return ipayError("103", "No registration for this user");
            }
            String mobile = text(user, "mobileNo");
            String code = mobile == null || mobile.length() < 4 ? "" : mobile.substring(mobile.length() - 4);
            if (!code.equals(text(body, "verificationCode"))) {
                return ipayError("104", "The verification code is not valid");
            }
            user.addProperty("verified", true);
            lastVerified = text(body, "userName");
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Your mobile number is verified");
            return ipay(answer);
        });

        backend.route("POST", "/v3/ekyc/ocr", req -> {
            JsonObject body = req.json();
            byte[] image = object(text(body, "idImage"));
            if (image == null) {
                return ipayError("201", "The document image was not found");
            }
            // The stand-in reads the document number from the image's own digest.
            String digits = md5(image).replaceAll("[^0-9]", "") + "000000000";
            JsonObject answer = new JsonObject();
            String type = text(body, "idType");
            answer.addProperty("idNumber", "nid".equals(type) ? digits.substring(0, 9) + "V" : "N" + digits.substring(0, 7));
            answer.addProperty("adminNo", digits.substring(0, 12));
            answer.addProperty("fullName", lastVerified != null ? lastVerified.toUpperCase() : "");
            answer.addProperty("nationality", "nid".equals(type) ? "Sri Lankan" : "");
            return ipay(answer);
        });

        backend.route("POST", "/v3/ekyc/face-compare", req -> {
            JsonObject body = req.json();
            byte[] selfie = object(text(body, "selfieImage"));
            byte[] photo = object(text(body, "photoImage"));
            if (selfie == null || photo == null) {
                return ipayError("202", "An image to compare was not found");
            }
            // Share of equal bytes of the two images, as a percentage.
            int same = 0;
            int length = Math.max(1, Math.max(selfie.length, photo.length));
            for (int i = 0; i < Math.min(selfie.length, photo.length); i++) {
                if (selfie[i] == photo[i]) {
                    same++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("similarityScore", String.format(java.util.Locale.US, "%.2f", 100.0 * same / length));
            return ipay(answer);
        });

        backend.route("POST", "/v3/ekyc/registration", req -> {
            JsonObject details = req.json();
            // A signed-in customer's resubmission of a rejected eKYC: the details sent replace the
            // rejected ones, and the submission waits for review again.
            String customer = signedIn(req);
            JsonObject rejected = customer == null ? null : V2BankEkycArea.ekycOf(customer);
            if (rejected != null && "R".equals(text(rejected, "ekycStatus"))) {
                for (String key : details.keySet()) {
                    rejected.add(key, details.get(key));
                }
                rejected.addProperty("ekycStatus", "RS");
                rejected.remove("customerEkycRemarks");
                JsonObject answer = new JsonObject();
                answer.addProperty("customerId", Integer.valueOf(customer));
                JsonObject profile = OnboardingArea.profile(customer);
                answer.addProperty("username", profile == null ? null : text(profile, "username"));
                answer.addProperty("ekycStatus", "RS");
                return ipay(answer);
            }
            JsonObject user = record(req);
            if (user == null || user.has("verified") && !user.get("verified").getAsBoolean()) {
                return ipayError("105", "Please verify your mobile number first");
            }
            if (object(text(details, "kycImagePath")) == null || object(text(details, "nicImagePath")) == null) {
                return ipayError("106", "Please upload your photo and identity document");
            }
            for (String key : details.keySet()) {
                user.add(key, details.get(key));
            }
            if (!user.has("firstName") && details.has("preferredName")) { // the profile's first name (the profile screen's preferred name)
                user.add("firstName", details.get("preferredName"));
            }
            user.addProperty("ekycStatus", "PENDING");
            if (signedIn(req) != null) { // a signed-in customer's resubmission: the app reads their profile
                return ipay(OnboardingArea.profile(signedIn(req)));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("username", text(user, "username"));
            return ipay(answer);
        });

        backend.route("POST", "/v3/dba/applications", req -> {
            JsonObject application = req.json();
            JsonObject user = record(req);
            if (user == null) {
                return ipayError("107", "No customer for this application");
            }
            if ("Y".equals(text(user, "Y".equals(text(application, "isNewIbuDbaRequest")) ? "isIbuDbaRequested" : "isDbaRequested"))) {
                return ipayError("108", "An application is already pending approval");
            }
            for (String key : application.keySet()) {
                user.add(key, application.get(key));
            }
            if ("Y".equals(text(application, "isNewDbaRequest"))) {
                user.addProperty("isDbaRequested", "Y");
            }
            if ("Y".equals(text(application, "isNewIbuDbaRequest"))) {
                user.addProperty("isIbuDbaRequested", "Y");
            }
            return ipay(signedIn(req) != null ? OnboardingArea.profile(signedIn(req)) : user);
        });

        backend.route("GET", "/v3/customer/profile", req -> {
            JsonObject profile = signedIn(req) == null ? null : OnboardingArea.profile(signedIn(req));
            return profile == null ? ipayError("102", "No such customer.") : ipay(profile);
        });

        // A guest's mobile number, registered with the guest's details (HomeArea), is verified by the SMS code.
        backend.route("POST", "/v3/guest/otp", req -> {
            if (guest(req.query.get("mobile")) == null) {
                return ipayError("103", "No guest registration for this mobile number");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "A new code was sent to your mobile");
            return ipay(answer);
        });
        backend.route("POST", "/v3/guest/verify", req -> {
            String mobile = req.query.get("mobile");
            JsonObject guest = guest(mobile);
            if (guest == null) {
                return ipayError("103", "No guest registration for this mobile number");
            }
            if (!mobile.substring(mobile.length() - 4).equals(req.query.get("otp"))) {
                return ipayError("104", "The verification code is not valid");
            }
            guest.addProperty("verified", true);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Your mobile number is verified");
            return ipay(answer);
        });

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
            java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
            int count = 0;
            while (part.find()) {
                int number = Integer.parseInt(part.group(1));
                String etag = part.group(2).replace("&quot;", "").replace("\"", "");
                if (!etag.equals(upload.etags.get(number))) {
                    return error(400, "InvalidPart", "One or more of the specified parts could not be found", object);
                }
                content.writeBytes(upload.parts.get(number));
                count++;
            }
            if (count == 0) {
                return error(400, "InvalidPart", "One or more of the specified parts could not be found", object);
            }
            UPLOADS.remove(req.query.get("uploadId"));
            OBJECTS.put(object, content.toByteArray());
            return xml(200, "<CompleteMultipartUploadResult><Bucket>" + req.wildcards.get(0) + "</Bucket><Key>"
                    + req.wildcards.get(1) + "</Key><ETag>\"" + md5(content.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>");
        });

        backend.route("PUT", "/objects/*/*", req -> {
            String object = req.wildcards.get(0) + "/" + req.wildcards.get(1);
            Upload upload = UPLOADS.get(req.query.get("uploadId"));
            if (upload == null || !upload.object.equals(object)) {
                return error(404, "NoSuchUpload", "The specified multipart upload does not exist", object);
            }
            int number = Integer.parseInt(req.query.get("partNumber"));
            String etag = md5(req.bytes);
            upload.parts.put(number, req.bytes);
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

    /** The guest registered with this mobile number, or null. */
    private static JsonObject guest(String mobile) {
        synchronized (HomeArea.class) {
            for (JsonObject guest : HomeArea.guests.values()) {
                if (mobile != null && mobile.length() >= 4 && mobile.equals(text(guest, "phone"))) {
                    return guest;
                }
            }
        }
        return null;
    }

    private static Reply xml(int status, String body) {
        return new Reply(status, body).header("Content-Type", "application/xml");
    }

    private static Reply error(int status, String code, String message, String object) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><Key>"
                + object + "</Key></Error>");
    }

    private static String md5(byte[] bytes) throws Exception {
        return hexDigest("MD5", bytes);
    }

    /** The digest of the bytes by the named algorithm, in lower-case hex. */
    static String hexDigest(String algorithm, byte[] bytes) throws java.security.NoSuchAlgorithmException {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
