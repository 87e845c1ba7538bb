/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Part 04: password recovery (user name, e-mail/phone check, OTP, security questions, new
 * password) and the customer's notifications.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.StubBackend.Reply;
import backend.StubBackend.Request;

public final class HomeArea {

    /** A registered user as this area knows it. */
    public static final class User {
        public final int customerId;
        public final String username;
        public final String email;
        public final String phone;
        public String password;
        /** question -> answer, in order. */
        public final Map<String, String> challenges = new LinkedHashMap<>();
        String otp;
        int otpFailures;
        /** The key that may set a new password: the verified OTP or a challenge key. */
        String resetKey;
        public boolean locked;

        User(int customerId, String username, String email, String phone, String password) {
            this.customerId = customerId;
            this.username = username;
            this.email = email;
            this.phone = phone;
            this.password = password;
        }
    }

    /** A notification kept for a customer; prioritized ones are payment requests. */
    public static final class Notification {
        final int id;
        final String type;
        final String title;
        final String message;
        final boolean prioritized;

        Notification(int id, String type, String title, String message, boolean prioritized) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.message = message;
            this.prioritized = prioritized;
        }
    }

    static final int MAX_OTP_FAILURES = 3;

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<Integer, List<Notification>> notifications = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static int nextNotificationId;

    private HomeArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        users.clear();
        notifications.clear();
        nextNotificationId = 1;
        User user = addUser(1001, "nimal", "nimal.perera@example.com", "0771234567", "Secret#123");
        user.challenges.put("Name of your first school?", "Royal");
        user.challenges.put("Your favourite colour?", "Blue");
        addNotification(1001, "FUNDS_REQUEST", "Payment request", "Kamal requests LKR 1,500.00", true);
        addNotification(1001, "NOTIFICATION", "Welcome", "Your wallet is ready to use", false);
        addNotification(1001, "PAYMENT", "Payment received", "You received LKR 250.00", false);

        backend.route("GET", "/v3/forgotPassword/*/emailPhone", HomeArea::emailPhone);
        backend.route("POST", "/v3/forgotPassword/verify", HomeArea::verifyEmailPhone);
        backend.route("POST", "/v3/forgotPassword/otp/resend", HomeArea::resendOtp);
        backend.route("POST", "/v3/forgotPassword/otp/verify", HomeArea::verifyOtp);
        backend.route("POST", "/v3/forgotPassword", HomeArea::resetPassword);
        backend.route("GET", "/v3/challenges/*", HomeArea::userChallenge);
        backend.route("GET", "/v3/challenges/questionSets", HomeArea::questionSets);
        backend.route("POST", "/v3/challenges/verify", HomeArea::verifyChallenge);
        backend.route("POST", "/v3/customer/*/challenges", HomeArea::setChallenges);
        backend.route("GET", "/v3/users/*/lockStatus", HomeArea::lockStatus);
        backend.route("GET", "/v3/customer/*/notifications", HomeArea::listNotifications);
        backend.route("DELETE", "/v3/customer/*/notifications/*", HomeArea::deleteNotification);
    }

    public static synchronized User addUser(int customerId, String username, String email, String phone, String password) {
        User user = new User(customerId, username, email, phone, password);
        users.put(username, user);
        return user;
    }

    public static synchronized User user(String username) {
        return users.get(username);
    }

    /** The OTP last sent to the user (what the SMS would carry), or null. */
    public static synchronized String sentOtp(String username) {
        User user = users.get(username);
        return user == null ? null : user.otp;
    }

    public static synchronized void addNotification(int customerId, String type, String title, String message, boolean prioritized) {
        notifications.computeIfAbsent(customerId, k -> new ArrayList<>())
                .add(0, new Notification(nextNotificationId++, type, title, message, prioritized));
    }

    public static synchronized int notificationCount(int customerId) {
        List<Notification> list = notifications.get(customerId);
        return list == null ? 0 : list.size();
    }

    // Envelopes as the app reads them: responseCode "000" with the payload, or "999" with an error.

    static Reply ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "000");
        body.add("responseObject", payload);
        return Reply.ok(body);
    }

    static Reply error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "999");
        body.add("responseObject", error);
        return Reply.ok(body);
    }

    static Reply status(boolean passed, String message) {
        JsonObject payload = new JsonObject();
        payload.addProperty("status", passed ? "true" : "false");
        payload.addProperty("message", message);
        return ok(payload);
    }

    private static String str(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String mask(String value, int keepStart, int keepEnd) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            boolean keep = i < keepStart || i >= value.length() - keepEnd || value.charAt(i) == '@' || value.charAt(i) == '.';
            sb.append(keep ? value.charAt(i) : '*');
        }
        return sb.toString();
    }

    // Password recovery.

    private static synchronized Reply emailPhone(Request request) {
        User user = users.get(request.wildcards.get(0));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("email", mask(user.email, 2, 4));
        payload.addProperty("phone", mask(user.phone, 3, 2));
        return ok(payload);
    }

    private static void sendOtp(User user) {
        user.otp = String.format("%04d", random.nextInt(10000));
        user.otpFailures = 0;
    }

    private static synchronized Reply verifyEmailPhone(Request request) {
        JsonObject json = request.json();
        User user = users.get(str(json, "username"));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        if (!user.phone.equals(str(json, "phone")) || !user.email.equalsIgnoreCase(String.valueOf(str(json, "email")))) {
            return status(false, "The phone number or e-mail address does not match our records.");
        }
        sendOtp(user);
        return status(true, "A verification code was sent to your phone.");
    }

    private static synchronized Reply resendOtp(Request request) {
        User user = users.get(str(request.json(), "username"));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        sendOtp(user);
        return status(true, "A new verification code was sent to your phone.");
    }

    private static synchronized Reply verifyOtp(Request request) {
        JsonObject json = request.json();
        User user = users.get(str(json, "username"));
        if (user == null || user.otp == null) {
            return error("201", "Request a verification code first.");
        }
        if (user.otpFailures >= MAX_OTP_FAILURES) {
            return error("224", "Too many wrong codes. Please contact us.");
        }
        if (!user.otp.equals(str(json, "otp"))) {
            user.otpFailures++;
            return status(false, "The verification code is wrong.");
        }
        user.resetKey = user.otp;
        user.otp = null;
        return status(true, "Verified.");
    }

    private static synchronized Reply resetPassword(Request request) {
        JsonObject json = request.json();
        User user = users.get(str(json, "username"));
        String key = str(json, "confirmationCode");
        if (user == null || user.resetKey == null || !user.resetKey.equals(key)) {
            return error("226", "This password reset is not verified.");
        }
        user.password = str(json, "newPassword");
        user.resetKey = null;
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Password changed.");
        return ok(payload);
    }

    private static synchronized Reply lockStatus(Request request) {
        User user = users.get(request.wildcards.get(0));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("locked", user.locked ? "Y" : "N");
        return ok(payload);
    }

    // Security questions.

    private static JsonObject question(String setId, String text) {
        JsonObject q = new JsonObject();
        q.addProperty("questionSetId", setId);
        q.addProperty("question", text);
        return q;
    }

    private static Reply questionSets(Request request) {
        JsonArray sets = new JsonArray();
        String[][] texts = {
                {"Name of your first school?", "Your mother's maiden name?", "Name of your first pet?"},
                {"Your favourite colour?", "City you were born in?", "Your favourite teacher?"}};
        for (int i = 0; i < texts.length; i++) {
            JsonArray list = new JsonArray();
            for (String text : texts[i]) {
                list.add(question(String.valueOf(i + 1), text));
            }
            JsonObject set = new JsonObject();
            set.add("questionlist", list);
            sets.add(set);
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "000");
        body.add("responseObject", sets);
        return Reply.ok(body);
    }

    private static synchronized Reply userChallenge(Request request) {
        User user = users.get(request.wildcards.get(0));
        if (user == null || user.challenges.size() < 2) {
            return error("202", "No security questions are set for this user.");
        }
        user.resetKey = Long.toHexString(random.nextLong());
        JsonArray questions = new JsonArray();
        int order = 0;
        for (String text : user.challenges.keySet()) {
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(order + 1));
            q.addProperty("question", text);
            q.addProperty("order", String.valueOf(order++));
            questions.add(q);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("key", user.resetKey);
        payload.add("questions", questions);
        return ok(payload);
    }

    private static synchronized Reply verifyChallenge(Request request) {
        JsonObject json = request.json();
        User user = users.get(str(json, "username"));
        if (user == null || user.resetKey == null || !user.resetKey.equals(str(json, "confirmation"))) {
            return error("203", "Load the questions again.");
        }
        boolean verified = json.has("answers");
        if (verified) {
            for (JsonElement e : json.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                String expected = user.challenges.get(str(a, "question"));
                verified &= expected != null && expected.equalsIgnoreCase(String.valueOf(str(a, "answer")).trim());
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("verified", verified);
        payload.addProperty("username", user.username);
        payload.addProperty("key", verified ? user.resetKey : null);
        return ok(payload);
    }

    private static synchronized Reply setChallenges(Request request) {
        int customerId = Integer.parseInt(request.wildcards.get(0));
        JsonObject json = request.json();
        User user = null;
        for (User u : users.values()) {
            if (u.customerId == customerId) {
                user = u;
            }
        }
        if (user == null || !json.has("challenges") || json.getAsJsonArray("challenges").size() < 2) {
            return error("204", "Two questions with answers are needed.");
        }
        user.challenges.clear();
        for (JsonElement e : json.getAsJsonArray("challenges")) {
            user.challenges.put(str(e.getAsJsonObject(), "question"), str(e.getAsJsonObject(), "answer"));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Saved.");
        return ok(payload);
    }

    // Notifications.

    private static JsonObject toJson(Notification n) {
        JsonObject data = new JsonObject();
        data.addProperty("notificationType", n.type);
        data.add("data", new JsonObject());
        JsonObject o = new JsonObject();
        o.addProperty("notificationId", n.id);
        o.addProperty("title", n.title);
        o.addProperty("message", n.message);
        o.addProperty("createdDate", "13/12/2026 10:" + String.format("%02d", n.id % 60));
        o.addProperty("serverDate", System.currentTimeMillis());
        o.add("data", data);
        return o;
    }

    private static synchronized Reply listNotifications(Request request) {
        List<Notification> list = notifications.getOrDefault(Integer.parseInt(request.wildcards.get(0)), new ArrayList<>());
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
        int page = Integer.parseInt(request.query.getOrDefault("page", "0"));
        String prioritized = request.query.get("prioritized");
        JsonArray priority = new JsonArray();
        JsonArray general = new JsonArray();
        int priorityCount = 0;
        int generalCount = 0;
        for (Notification n : list) {
            if (n.prioritized) {
                if (priorityCount++ >= page * limit && priority.size() < limit) {
                    priority.add(toJson(n));
                }
            } else if (!"Y".equals(prioritized)) {
                if (generalCount++ >= page * limit && general.size() < limit) {
                    general.add(toJson(n));
                }
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("prioritizeNotificationCount", priorityCount);
        payload.add("prioritizeNotificationData", priority);
        payload.addProperty("notificationCount", generalCount);
        payload.add("notification", general);
        return ok(payload);
    }

    private static synchronized Reply deleteNotification(Request request) {
        List<Notification> list = notifications.get(Integer.parseInt(request.wildcards.get(0)));
        int id = Integer.parseInt(request.wildcards.get(1));
        if (list == null || !list.removeIf(n -> n.id == id)) {
            return error("301", "No such notification.");
        }
        return ok(new JsonObject());
    }
}
