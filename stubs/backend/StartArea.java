/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Start: the identity server's token endpoint (client credentials, password and refresh grants)
 * and the app version check.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StartArea {

    /** Access tokens issued by the token endpoint; other paths may check a caller's token here. */
    static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();
    /** Refresh token -> user name ("" for a client-credential token). */
    static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    /** User name -> password of the users the password grant accepts. */
    public static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    private static int version;
    private static int majorVersion;
    private static String releaseType;
    private static String releaseNote;
    /** When the newest release was published, as the app's DateUtils.convertUtcToLocal reads it. */
    private static String effectiveDate;
    private static boolean versionFails;

    private StartArea() {
    }

    /** The newest release the version check reports. */
    public static void release(int newVersion, int newMajorVersion, String type, String note) {
        version = newVersion;
        majorVersion = newMajorVersion;
        releaseType = type;
        releaseNote = note;
        effectiveDate = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.ENGLISH).format(new java.util.Date());
    }

    /** The newest release, effective from the given time (the app's UTC form) instead of now. */
    public static void release(int newVersion, int newMajorVersion, String type, String note, String effective) {
        release(newVersion, newMajorVersion, type, note);
        effectiveDate = effective;
    }

    /** Makes the version check answer with a server error (code 999) until the next reset. */
    public static void failVersionCheck() {
        versionFails = true;
    }

    /** True when the request carries a bearer token this backend issued. */
    static boolean authorized(StubBackend.Request request) {
        String header = request.header("Authorization");
        return header != null && header.startsWith("Bearer ") && ISSUED.contains(header.substring(7));
    }

    static StubBackend.Reply ok(Object responseObject) {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "000");
        body.add("responseObject", new com.google.gson.Gson().toJsonTree(responseObject));
        return StubBackend.Reply.ok(body);
    }

    static StubBackend.Reply error(String code, String message) {
        return StubBackend.Reply.ok(errorBody(code, message));
    }

    static JsonObject errorBody(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", code);
        body.add("responseObject", error);
        return body;
    }

    private static StubBackend.Reply token(String user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        ISSUED.add(access);
        REFRESH.put(refresh, user);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", access);
        body.addProperty("refresh_token", refresh);
        body.addProperty("scope", "openid");
        body.addProperty("token_type", "bearer");
        body.addProperty("expires_in", 3600);
        return StubBackend.Reply.ok(body);
    }

    static void register(StubBackend backend) {
        ISSUED.clear();
        REFRESH.clear();
        PASSWORDS.clear();
        release(1965, 1900, "MINOR_RELEASE", "");
        versionFails = false;

        // Token requests come form-encoded with the client's credentials (HTTP Basic).
        backend.route("POST", "/ids/token", request -> {
            String basic = request.header("Authorization");
            if (basic == null || !basic.startsWith("Basic ")) {
                return StubBackend.Reply.status(401, errorBody("401", "Client authentication failed"));
            }
            Map<String, String> form = request.form();
            String grant = form.getOrDefault("grant_type", "");
            switch (grant) {
                case "client_credentials":
                    return token("");
                case "password": {
                    String user = form.get("username");
                    String password = PASSWORDS.get(user);
                    if (password == null || !password.equals(form.get("password"))) {
                        JsonObject body = new JsonObject();
                        body.addProperty("error", "invalid_grant");
                        body.addProperty("error_description", "Invalid user credentials");
                        return StubBackend.Reply.status(400, body);
                    }
                    return token(user);
                }
                case "refresh_token": {
                    String user = REFRESH.remove(form.getOrDefault("refresh_token", ""));
                    if (user == null) {
                        JsonObject body = new JsonObject();
                        body.addProperty("error", "invalid_grant");
                        return StubBackend.Reply.status(400, body);
                    }
                    return token(user);
                }
                default:
                    JsonObject body = new JsonObject();
                    body.addProperty("error", "unsupported_grant_type");
                    return StubBackend.Reply.status(400, body);
            }
        });

        backend.route("GET", "/v3/application/version", request -> {
            if (!authorized(request)) {
                return StubBackend.Reply.status(401, errorBody("401", "Unauthorized"));
            }
            if (versionFails) {
                return error("999", "The version service is not available.");
            }
            JsonObject release = new JsonObject();
            release.addProperty("applicationVersion", String.valueOf(version));
            release.addProperty("lastMajorReleaseVersion", String.valueOf(majorVersion));
            release.addProperty("releaseType", releaseType);
            release.addProperty("releaseNote", releaseNote);
            release.addProperty("effectiveDate", effectiveDate);
            release.addProperty("os", request.query.getOrDefault("os", "google"));
            return ok(release);
        });
    }
}
