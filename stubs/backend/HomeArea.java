/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Password recovery (user name, e-mail/phone check, OTP, security questions, new
 * password), the customer's notifications, password and e-mail changes, stored QR codes,
 * feedback, contact requests, guest registration and introducer codes.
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
    public static final class User extends OnboardingArea.Record {
        public final int customerId;
        public final String username;
        public String phone;
        /** Video KYC status: "R" asks the customer to resubmit. */
        public String vkycStatus = "A";
        public String profilePic = "";
        /** eKYC, KYC and proof of address reviews, as OnboardingArea's customers have them: approved. */
        public String ekycStatus = "A";
        public String kycStatus = "A";
        public String proofAddrStatus = "A";

        User(int customerId, String username, String email, String phone, String password) {
            this.customerId = customerId;
            this.username = username;
            this.email = email;
            this.phone = phone;
            this.password = password;
            this.emailVerified = "Y";
            this.firstName = "Nimal";
            this.lastName = "Perera";
            this.nic = "199012345678";
            this.language = "en";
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
    /** Requests to be contacted, newest last. */
    public static final List<JsonObject> contactRequests = new ArrayList<>();
    /** Registered guests by e-mail address. */
    public static final Map<String, JsonObject> guests = new LinkedHashMap<>();
    private static int nextQrId;
    private static final Map<Integer, List<Notification>> notifications = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static int nextNotificationId;

    private HomeArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        users.clear();
        current = backend;
        notifications.clear();
        contactRequests.clear();
        guests.clear();
        nextQrId = 1;
        nextNotificationId = 1;
        User user = addUser(1001, "nimal", "nimal.perera@example.com", MarketGiftsArea.OWN_MOBILE, "Secret#123");
        user.challenges.put("Name of your first school?", "Royal");
        user.challenges.put("Your favourite colour?", "Blue");
        User kamal = addUser(2002, "kamal", "kamal@example.com", "0712345678", "Secret#123"); // paid into his account (BankArea)
        kamal.firstName = "Kamal";
        kamal.lastName = "Silva";
        kamal.nic = "198805501234";
        User amal = addUser(42, "amal", "amal@example.com", "0714567890", "Secret#123"); // the home's tests' customer
        amal.firstName = "Amal";
        amal.lastName = "Fernando";
        amal.nic = "199220301234";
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
        backend.route("POST", "/v3/customer/*/password", HomeArea::changePassword);
        backend.route("GET", "/v3/customer/*/qrcodes", HomeArea::listQrCodes);
        backend.route("POST", "/v3/customer/*/qrcodes", HomeArea::addQrCode);
        backend.route("DELETE", "/v3/customer/*/qrcodes/*", HomeArea::deleteQrCode);
        backend.route("GET", "/v3/customer/*/feedback/focusGroup", HomeArea::focusGroupStatus);
        backend.route("POST", "/v3/customer/*/feedback/focusGroup", HomeArea::joinFocusGroup);
        backend.route("POST", "/v3/customer/*/feedback", HomeArea::feedback);
        backend.route("GET", "/v3/contact/reasons", HomeArea::contactReasons);
        backend.route("POST", "/v3/contact/requests", HomeArea::contactRequest);
        backend.route("POST", "/v3/guests", HomeArea::registerGuest);
        backend.route("GET", "/v3/introducer/validate/*", HomeArea::validateIntroducer);
        backend.route("POST", "/v3/customer/*", req -> updateProfile(byCustomer(req), req));
        backend.route("PUT", "/v3/customer/*", HomeArea::changeProfile);
        backend.route("GET", "/v3/customer/*/notifications", HomeArea::listNotifications);
        backend.route("DELETE", "/v3/customer/*/notifications/*", HomeArea::deleteNotification);
        backend.route("GET", "/v3/customer/*/notifications/count", HomeArea::notificationCounts);
        features.clear();
        for (String code : new String[] {"SEND_MONEY", "PAY_BILLS", "RELOADS", "PAY_REQUEST", "INSURANCE", "VISIT_DOCTOR",
                "SEARCH_PAY", "APPOINTMENT", "GIFT_VOUCHER", "REAL_TIME", "STAY_SAFE"}) {
            features.put(code, null);
        }
        features.put("LOFIN", "Loans are coming soon.");
        walkthrough.clear();
        registeredVersions.clear();
        backend.route("GET", "/v3/customer/features", HomeArea::features);
        backend.route("GET", "/v3/customer/walkthrough", HomeArea::walkthrough);
        backend.route("GET", "/v3/customer/*/dynamicIcon", HomeArea::dynamicIcon);
        backend.route("POST", "/v3/customer/*/appVersion", HomeArea::registerAppVersion);
        transactions.clear();
        ratings.clear();
        nextTransactionId = 5001;
        addTransaction(1001, "250.00", "A", "RECEIVED", "INT_INT_FUND_TRANSFER", "Kamal Silva", "2026-12-10T09:30:00+0530");
        addTransaction(1001, "1200.00", "A", "PAID", "CUSTOMER_MERCHANT", "City Grocer", "2026-12-11T18:05:00+0530");
        addTransaction(1001, "75.00", "F", "PAID", "INT_INT_FUND_TRANSFER", "Sunil Fernando", "2026-12-12T08:15:00+0530");
        backend.route("GET", "/v3/customer/*/transactions", HomeArea::listTransactions);
        backend.route("GET", "/v3/customer/*/transactions/*/rating", HomeArea::ratingStatus);
        backend.route("GET", "/v3/customer/*/transactions/*/receipt", HomeArea::receipt);
        // POST /v3/customer/*/ratings is PaymentsArea's route, which hands history ratings to rate()
        appSettings.clear();
        appSettings.put("CUSTOMER_QR_STORE_ENABLED", "Y");
        backend.route("GET", "/settings", HomeArea::appSettings);
        backend.route("GET", "/customers/qr-codes", HomeArea::ownQrCodes);
        backend.route("PUT", "/v3/customer/*/language", HomeArea::setLanguage);
        backend.route("POST", "/v3/customer/*/email/verify/initiate", HomeArea::sendEmailCode);
        backend.route("POST", "/v3/customer/*/email/verify", HomeArea::verifyEmail);
    }

    /** The code last sent to a user's e-mail address (null when none is pending). */
    public static synchronized String sentEmailCode(String username) {
        OnboardingArea.Record user = byName(username); // else an eKYC registrant's, kept in their record
        return user != null ? user.emailCode : str(EkycArea.registrant(OnboardingArea.customerIdOf(username)), "emailCode");
    }

    private static synchronized Reply sendEmailCode(Request request) {
        OnboardingArea.Record user = byCustomer(request); // every customer's one e-mail state
        JsonObject registrant = user == null ? EkycArea.registrant(request.wildcards.get(0)) : null; // an eKYC registrant's is in their record
        if (user == null && registrant == null) {
            return error("201", "No such customer.");
        }
        String email = user != null ? user.email : str(registrant, "email");
        JsonObject payload = new JsonObject();
        if ("Y".equals(user != null ? user.emailVerified : str(registrant, "isEmailVerified"))) {
            payload.addProperty("code", "D");
            payload.addProperty("message", "Your e-mail address is already verified.");
        } else if (email == null || email.isEmpty()) { // no address to send a code to
            payload.addProperty("code", "E");
            payload.addProperty("message", "There is no e-mail address on your profile. Add one with the pencil first.");
        } else {
            newEmailCode(user, registrant);
            payload.addProperty("code", "S");
            payload.addProperty("message", "A code was sent to " + mask(email, 2, 12) + ".");
        }
        return ok(payload);
    }

    private static synchronized Reply verifyEmail(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        JsonObject registrant = user == null ? EkycArea.registrant(request.wildcards.get(0)) : null; // an eKYC registrant's is in their record
        if (user == null && registrant == null) {
            return error("201", "No such customer.");
        }
        String code = user != null ? user.emailCode : str(registrant, "emailCode");
        JsonObject payload = new JsonObject();
        if (code != null && code.equals(str(request.json(), "confirmationCode"))) {
            if (user != null) {
                user.emailVerified = "Y";
                user.emailCode = null;
            } else {
                registrant.addProperty("isEmailVerified", "Y");
                registrant.remove("emailCode");
            }
            payload.addProperty("code", "A");
            payload.addProperty("message", "Your e-mail address is verified.");
        } else {
            payload.addProperty("code", "F");
            payload.addProperty("message", "The code is not correct.");
        }
        return ok(payload);
    }

    /** The app-wide settings the backend hands out (key -> value). */
    public static final Map<String, String> appSettings = new LinkedHashMap<>();

    private static synchronized Reply appSettings(Request request) {
        JsonArray list = new JsonArray();
        appSettings.forEach((key, value) -> {
            JsonObject o = new JsonObject();
            o.addProperty("ipaySettingKey", key);
            o.addProperty("ipaySettingValue", value);
            list.add(o);
        });
        return ok(list);
    }

    /** The customer a request's bearer token belongs to (EkycArea.signedIn), whichever area's table holds them. */
    static OnboardingArea.Record byToken(Request request) {
        return OnboardingArea.record(EkycArea.signedIn(request));
    }

    private static synchronized Reply ownQrCodes(Request request) {
        OnboardingArea.Record user = byToken(request);
        if (user == null) {
            return error("401", "Log in again.");
        }
        JsonArray list = new JsonArray();
        user.qrCodes.forEach(list::add);
        return ok(list);
    }

    /** Stores a QR code for a user as the add-QR screen would. */
    public static synchronized int addQr(String username, String title, String description) {
        JsonObject qr = new JsonObject();
        qr.addProperty("id", nextQrId);
        qr.addProperty("qrTitle", title);
        qr.addProperty("qrDescription", description);
        qr.addProperty("imagePath", "");
        byName(username).qrCodes.add(qr);
        return nextQrId++;
    }

    private static synchronized Reply setLanguage(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        String language = str(request.json(), "language");
        if (user == null || language == null) {
            return error("215", "Choose a language.");
        }
        user.language = language;
        return ok(message("Language saved."));
    }

    // Transaction history and ratings.

    private static final Map<Integer, List<JsonObject>> transactions = new LinkedHashMap<>();
    /** Rating given per transaction id. */
    public static final Map<Integer, Integer> ratings = new LinkedHashMap<>();
    private static int nextTransactionId;

    /** Records a transaction of the customer (newest first), as a payment or transfer would. */
    public static synchronized int addTransaction(int customerId, String amount, String status, String type,
            String method, String otherUsername, String createdDate) {
        return addTransaction(customerId, amount, status, type, method, otherUsername, "", createdDate);
    }

    /** A transaction with the other party's account number (a transfer's), which the history can be filtered by. */
    public static synchronized int addTransaction(int customerId, String amount, String status, String type,
            String method, String otherUsername, String otherAcc, String createdDate) {
        JsonObject t = new JsonObject();
        int id = nextTransactionId++;
        t.addProperty("transactionId", id);
        t.addProperty("amount", amount);
        t.addProperty("status", status);
        t.addProperty("createdDate", createdDate);
        t.addProperty("transactionType", type);
        t.addProperty("transactionMethod", method);
        t.addProperty("otherUsername", otherUsername);
        t.addProperty("otherAcc", otherAcc);
        t.addProperty("remark", "");
        t.addProperty("refeId", 77);
        transactions.computeIfAbsent(customerId, k -> new ArrayList<>()).add(0, t);
        return id;
    }

    /**
     * A payment out of a linked account went through: the payer's history lists it as paid, keeping
     * the id its payment's answer gave (paymentId), and, when the payee is a wallet customer
     * (payeeCustomer, else null), theirs lists it as received.
     */
    public static void paymentRecorded(String payerUpid, String payeeCustomer, double amount, String method,
            String payeeName, String payeeAcc, String paymentId) {
        JsonObject payer = BankArea.account(payerUpid);
        if (payer == null) {
            return;
        }
        String sum = String.format(java.util.Locale.ROOT, "%.2f", amount);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US).format(new java.util.Date());
        int payerCustomer = Integer.parseInt(str(payer, "customer"));
        synchronized (HomeArea.class) { // the payer's newest entry is the one just added
            addTransaction(payerCustomer, sum, "A", "PAID", method, payeeName, payeeAcc, now);
            transactions.get(payerCustomer).get(0).addProperty("paymentId", paymentId);
        }
        if (payeeCustomer != null) {
            JsonObject profile = OnboardingArea.profile(str(payer, "customer"));
            String name = profile == null || str(profile, "firstName") == null ? str(payer, "accountNo")
                    : str(profile, "firstName") + " " + str(profile, "lastName");
            addTransaction(Integer.parseInt(payeeCustomer), sum, "A", "RECEIVED", method, name, str(payer, "accountNo"), now);
        }
    }

    private static synchronized Reply listTransactions(Request request) {
        List<JsonObject> list = transactions.getOrDefault(Integer.parseInt(request.wildcards.get(0)), new ArrayList<>());
        String type = request.query.getOrDefault("type", "all");
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
        JsonArray page = new JsonArray();
        String account = request.query.get("accountNo"); // the history's filter by a transfer's account
        int index = 0;
        for (JsonObject t : list) {
            String status = str(t, "status");
            boolean match = "all".equals(type)
                    || ("rcvd".equals(type) && "RECEIVED".equals(str(t, "transactionType")) && "A".equals(status))
                    || ("paid".equals(type) && "PAID".equals(str(t, "transactionType")) && "A".equals(status))
                    || ("err".equals(type) && "F".equals(status));
            match = match && (account == null || account.equals(str(t, "otherAcc")));
            if (match && index++ >= offset && page.size() < limit) {
                page.add(t);
            }
        }
        return ok(page);
    }

    /** The receipt of one of the customer's transactions, by History's id or its payment's, as a one-page PDF. */
    private static synchronized Reply receipt(Request request) {
        String id = request.wildcards.get(1);
        for (JsonObject t : transactions.getOrDefault(Integer.parseInt(request.wildcards.get(0)), new ArrayList<>())) {
            if (id.equals(str(t, "transactionId")) || id.equals(str(t, "paymentId"))) {
                return new Reply(200, DepositsLoansArea.pdf("Receipt " + id + "\n" + str(t, "transactionType") + " Rs " + str(t, "amount")
                        + "\n" + str(t, "otherUsername") + " " + str(t, "otherAcc") + "\n" + str(t, "createdDate")))
                        .header("Content-Type", "application/pdf");
            }
        }
        return error("404", "No such transaction.");
    }

    private static synchronized Reply ratingStatus(Request request) {
        JsonObject payload = new JsonObject();
        payload.addProperty("isRated", ratings.containsKey(Integer.parseInt(request.wildcards.get(1))) ? "Y" : "N");
        return ok(payload);
    }

    static synchronized Reply rate(Request request) {
        JsonObject json = request.json();
        int rating = json.get("rating").getAsInt();
        if (rating < 1 || rating > 5) {
            return error("219", "Give one to five stars.");
        }
        ratings.put(json.get("transactionId").getAsInt(), rating);
        return ok(message("Thank you for rating."));
    }

    // Home: feature flags, walkthrough steps, the dynamic icon, app versions, notification counts.

    /** Feature code -> null when enabled, else the message shown for the disabled feature. */
    public static final Map<String, String> features = new LinkedHashMap<>();
    /** Walkthrough steps (feature codes) the home shows over the tabs; none by default. */
    public static final List<String> walkthrough = new ArrayList<>();
    /** App version each customer registered, by customer id. */
    public static final Map<String, String> registeredVersions = new LinkedHashMap<>();

    private static synchronized Reply features(Request request) {
        JsonArray list = new JsonArray();
        features.forEach((code, message) -> {
            JsonObject f = new JsonObject();
            f.addProperty("featureCode", code);
            f.addProperty("isEnable", message == null ? "Y" : "N");
            f.addProperty("message", message);
            list.add(f);
        });
        return ok(list);
    }

    private static synchronized Reply walkthrough(Request request) {
        JsonArray list = new JsonArray();
        for (String code : walkthrough) {
            JsonObject f = new JsonObject();
            f.addProperty("featureCode", code);
            f.addProperty("title", code);
            f.addProperty("description", code);
            list.add(f);
        }
        return ok(list);
    }

    private static synchronized Reply dynamicIcon(Request request) {
        if (byCustomer(request) == null) {
            return error("201", "No such customer.");
        }
        JsonObject icon = new JsonObject();
        icon.addProperty("iconType", "FEATURES");
        return ok(icon);
    }

    private static synchronized Reply registerAppVersion(Request request) {
        registeredVersions.put(request.wildcards.get(0), str(request.json(), "version"));
        return ok(message("Registered."));
    }

    private static synchronized Reply notificationCounts(Request request) {
        List<Notification> list = notifications.getOrDefault(Integer.parseInt(request.wildcards.get(0)), new ArrayList<>());
        JsonObject payload = new JsonObject();
        payload.addProperty("newNotificationCount", list.size());
        payload.addProperty("prioritisedNotificationCount", list.stream().filter(n -> n.prioritized).count());
        return ok(payload);
    }

    public static synchronized User addUser(int customerId, String username, String email, String phone, String password) {
        User user = new User(customerId, username, email, phone, password);
        users.put(username, user);
        // The profile by user name, one route per user so other areas' /v3/customer/<name> paths stay theirs.
        if (current != null) {
            current.route("GET", "/v3/customer/" + username, req -> profile(user));
        }
        return user;
    }

    private static StubBackend current;

    /** The customer's profile as the app reads it (models.profile.Customer). */
    public static synchronized JsonObject customerJson(User user) {
        JsonObject c = new JsonObject();
        c.addProperty("customerId", user.customerId);
        c.addProperty("username", user.username);
        c.addProperty("firstName", user.firstName);
        c.addProperty("lastName", user.lastName);
        c.addProperty("email", user.email);
        c.addProperty("phone", user.phone);
        c.addProperty("nic", user.nic);
        c.addProperty("passport", user.passport);
        c.addProperty("vkycStatus", user.vkycStatus);
        c.addProperty("oldKycCustomer", "N"); // came through the eKYC sign-up, as the onboarding area's customers
        c.addProperty("profilePic", user.profilePic);
        c.addProperty("nicImagePath", user.nicImagePath);
        c.addProperty("kycImagePath", user.kycImagePath);
        c.addProperty("latitude", user.latitude);
        c.addProperty("longitude", user.longitude);
        c.addProperty("isEmailVerified", user.emailVerified);
        c.addProperty("lastActiveDevice", user.lastActiveDevice);
        c.addProperty("ekycStatus", user.ekycStatus);
        c.addProperty("kycStatus", user.kycStatus);
        c.addProperty("proofAddrStatus", user.proofAddrStatus);
        // as OnboardingArea's customers have them: active (or locked), the profile complete, the business
        c.addProperty("status", user.status);
        c.addProperty("profileStatus", "COMPLETED");
        c.addProperty("isAfterSelfUnlock", "N");
        c.addProperty("preferredLanguage", user.language);
        c.addProperty("nationality", user.nationality);
        OnboardingArea.business(c, String.valueOf(user.customerId));
        return c;
    }

    /** The profile with what the customer's eKYC record holds (an account application and its review), as OnboardingArea.profile gives it. */
    private static Reply profile(User user) {
        return ok(OnboardingArea.profile(String.valueOf(user.customerId)));
    }

    public static synchronized User user(String username) {
        return users.get(username);
    }

    /** Every user's customer id. */
    static synchronized List<String> customerIds() {
        List<String> ids = new ArrayList<>();
        users.values().forEach(u -> ids.add(String.valueOf(u.customerId)));
        return ids;
    }

    /** A user by customer id (null when none). */
    public static synchronized User userById(String customerId) {
        for (User u : users.values()) {
            if (String.valueOf(u.customerId).equals(customerId)) {
                return u;
            }
        }
        return null;
    }

    /** The OTP last sent to the user (what the SMS would carry), or null. */
    public static synchronized String sentOtp(String username) {
        OnboardingArea.Record user = byName(username);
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
        OnboardingArea.Record user = byName(request.wildcards.get(0));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("email", mask(user.email, 2, 4));
        payload.addProperty("phone", mask(OnboardingArea.contactOf(request.wildcards.get(0))[0], 3, 2));
        return ok(payload);
    }

    private static void sendOtp(OnboardingArea.Record user) {
        user.otp = String.format("%04d", random.nextInt(10000));
        user.otpFailures = 0;
    }

    private static synchronized Reply verifyEmailPhone(Request request) {
        JsonObject json = request.json();
        OnboardingArea.Record user = byName(str(json, "username"));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        if (!OnboardingArea.contactOf(str(json, "username"))[0].equals(str(json, "phone")) || !user.email.equalsIgnoreCase(String.valueOf(str(json, "email")))) {
            return status(false, "The phone number or e-mail address does not match our records.");
        }
        sendOtp(user);
        return status(true, "A verification code was sent to your phone.");
    }

    private static synchronized Reply resendOtp(Request request) {
        OnboardingArea.Record user = byName(str(request.json(), "username"));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        sendOtp(user);
        return status(true, "A new verification code was sent to your phone.");
    }

    private static synchronized Reply verifyOtp(Request request) {
        JsonObject json = request.json();
        OnboardingArea.Record user = byName(str(json, "username"));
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
        OnboardingArea.Record user = byName(str(json, "username"));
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
        OnboardingArea.Record user = byName(request.wildcards.get(0));
        if (user == null) {
            return error("201", "No user is registered with this user name.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("locked", "L".equals(user.status) ? "Y" : "N");
        return ok(payload);
    }

    // Profile, QR codes, feedback, contact requests, guests, introducer codes.

    /** The record of the customer whose id the path names, whichever area's table holds them (null when none). */
    private static OnboardingArea.Record byCustomer(Request request) {
        return OnboardingArea.record(request.wildcards.get(0));
    }

    /** The record of the customer with this user name, whichever area's table holds them (null when none). */
    private static OnboardingArea.Record byName(String username) {
        return OnboardingArea.record(OnboardingArea.customerIdOf(username));
    }

    private static JsonObject message(String text) {
        JsonObject payload = new JsonObject();
        payload.addProperty("message", text);
        return payload;
    }

    private static synchronized Reply changePassword(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        JsonObject json = request.json();
        if (user == null || !user.password.equals(str(json, "oldPassword"))) {
            return error("211", "The current password is wrong.");
        }
        user.password = str(json, "newPassword");
        return ok(message("Password changed."));
    }

    private static synchronized Reply updateProfile(OnboardingArea.Record user, Request request) {
        String email = str(request.json(), "email");
        JsonObject registrant = user == null ? EkycArea.registrant(request.wildcards.get(0)) : null; // an eKYC registrant, as changeProfile finds them
        if (user == null && registrant == null || email == null || !email.contains("@")) {
            return error("212", "Enter a valid e-mail address.");
        }
        if (!email.equals(user != null ? user.email : str(registrant, "email"))) {
            emailChanged(user, registrant); // the code screen that follows checks the code
        }
        if (user != null) {
            user.email = email;
        } else {
            registrant.addProperty("email", email);
        }
        return ok(message("Profile updated."));
    }

    /** A changed e-mail address is to be verified again: unverified, with a fresh code, kept where the customer's e-mail state is. */
    private static void emailChanged(OnboardingArea.Record user, JsonObject registrant) {
        if (user != null) {
            user.emailVerified = "N";
        } else {
            registrant.addProperty("isEmailVerified", "N");
        }
        newEmailCode(user, registrant);
    }

    /** A fresh code for the customer's e-mail address, kept where their e-mail state is (a registrant's in their record). */
    private static void newEmailCode(OnboardingArea.Record user, JsonObject registrant) {
        String code = String.format("%04d", random.nextInt(10000));
        if (user != null) {
            user.emailCode = code;
        } else {
            registrant.addProperty("emailCode", code);
        }
    }

    /** What the profile screen sends (PUT /v3/customer/<id>) and the profile it reads back names it. */
    private static final String[][] PROFILE_KEYS = {{"firstName", "firstName"}, {"lastName", "lastName"}, {"email", "email"},
        {"phone", "phone"}, {"nic", "nic"}, {"passport", "passport"}, {"profilePic", "profilePic"}, {"nicImagePath", "nicImagePath"},
        {"kycImage", "kycImagePath"}, {"latitude", "latitude"}, {"longitude", "longitude"}};

    /**
     * The profile screen's change: what it carries is kept where the customer's profile is read
     * from (a blank field is one the customer left empty: what is held stays); a changed e-mail
     * needs verifying again.
     */
    private static synchronized Reply changeProfile(Request request) {
        String id = request.wildcards.get(0);
        OnboardingArea.Record user = OnboardingArea.record(id);
        JsonObject registrant = user == null ? EkycArea.registrant(id) : null;
        Map<String, String> sent = new LinkedHashMap<>();
        for (String[] key : PROFILE_KEYS) {
            String value = str(request.json(), key[0]);
            if (value != null && !value.trim().isEmpty()) {
                sent.put(key[1], value.trim());
            }
        }
        String email = sent.get("email");
        if (user == null && registrant == null) {
            return error("201", "No such customer.");
        }
        if (email != null && !email.contains("@")) {
            return error("212", "Enter a valid e-mail address.");
        }
        if (email != null && !email.equals(user != null ? user.email : str(registrant, "email"))) {
            emailChanged(user, registrant);
        }
        // the eKYC record, when there is one, overlays the profile: what it holds and the photos are kept there too
        JsonObject ekyc = V2BankEkycArea.ekycOf(id);
        for (Map.Entry<String, String> field : sent.entrySet()) {
            if (registrant != null) {
                registrant.addProperty(field.getKey(), field.getValue());
            }
            if (ekyc != null && (ekyc.has(field.getKey()) || field.getKey().endsWith("ImagePath"))) {
                ekyc.addProperty(field.getKey(), field.getValue());
            }
        }
        if (user != null) {
            user.firstName = sent.getOrDefault("firstName", user.firstName);
            user.lastName = sent.getOrDefault("lastName", user.lastName);
            user.email = sent.getOrDefault("email", user.email);
            user.nic = sent.getOrDefault("nic", user.nic);
            user.passport = sent.getOrDefault("passport", user.passport);
            user.nicImagePath = sent.getOrDefault("nicImagePath", user.nicImagePath);
            user.kycImagePath = sent.getOrDefault("kycImagePath", user.kycImagePath);
            user.latitude = sent.getOrDefault("latitude", user.latitude);
            user.longitude = sent.getOrDefault("longitude", user.longitude);
        }
        if (user instanceof OnboardingArea.Customer) {
            ((OnboardingArea.Customer) user).mobile = sent.getOrDefault("phone", ((OnboardingArea.Customer) user).mobile);
        }
        if (user instanceof User) {
            User u = (User) user;
            u.phone = sent.getOrDefault("phone", u.phone);
            u.profilePic = sent.getOrDefault("profilePic", u.profilePic);
        }
        return ok(message("Profile updated."));
    }

    private static synchronized Reply listQrCodes(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        JsonArray list = new JsonArray();
        if (user != null) {
            user.qrCodes.forEach(list::add);
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "000");
        body.add("responseObject", list);
        return Reply.ok(body);
    }

    private static synchronized Reply addQrCode(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        JsonObject json = request.json();
        if (user == null || str(json, "qrTitle") == null || str(json, "qrTitle").trim().isEmpty()) {
            return error("213", "Give the QR code a title.");
        }
        JsonObject qr = new JsonObject();
        qr.addProperty("id", nextQrId++);
        qr.addProperty("qrTitle", str(json, "qrTitle"));
        qr.addProperty("qrDescription", str(json, "qrDescription"));
        qr.addProperty("imagePath", str(json, "imagePath"));
        user.qrCodes.add(qr);
        return ok(qr);
    }

    private static synchronized Reply deleteQrCode(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        String id = request.wildcards.get(1);
        if (user == null || !user.qrCodes.removeIf(q -> q.get("id").getAsString().equals(id))) {
            return error("214", "No such QR code.");
        }
        return ok(message("Deleted."));
    }

    private static synchronized Reply focusGroupStatus(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        if (user == null) {
            return error("201", "No such customer.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("customerFocusGroupStatus", user.focusGroup);
        return ok(payload);
    }

    private static synchronized Reply joinFocusGroup(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        if (user == null) {
            return error("201", "No such customer.");
        }
        JsonObject json = request.json();
        user.focusGroup = "Y".equals(str(json, "focusGroupStatus")) ? "Y" : "N";
        user.feedback.add(json);
        return ok(message("Thank you for your feedback."));
    }

    private static synchronized Reply feedback(Request request) {
        OnboardingArea.Record user = byCustomer(request);
        if (user == null) {
            return error("201", "No such customer.");
        }
        user.feedback.add(request.json());
        return ok(message("Thank you for your feedback."));
    }

    private static Reply contactReasons(Request request) {
        JsonArray reasons = new JsonArray();
        String[] texts = "Y".equals(request.query.get("customer"))
                ? new String[] {"Forgot my user name", "Account locked", "Payment problem", "Other"}
                : new String[] {"Forgot my user name", "Cannot register", "Other"};
        for (String text : texts) {
            JsonObject r = new JsonObject();
            r.addProperty("reason", text);
            reasons.add(r);
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "000");
        body.add("responseObject", reasons);
        return Reply.ok(body);
    }

    private static synchronized Reply contactRequest(Request request) {
        JsonObject json = request.json();
        if (str(json, "reason") == null) {
            return error("215", "Choose a reason.");
        }
        contactRequests.add(json);
        return ok(message("We will contact you soon."));
    }

    private static synchronized Reply registerGuest(Request request) {
        JsonObject json = request.json();
        String email = str(json, "email");
        if (email == null || str(json, "documentNo") == null) {
            return error("216", "Enter your e-mail address and document number.");
        }
        if (guests.containsKey(email)) {
            return error("217", "This e-mail address is already registered.");
        }
        guests.put(email, json);
        return ok(message("Registered. Check " + email + " for your login details."));
    }

    private static Reply validateIntroducer(Request request) {
        String code = request.wildcards.get(0);
        return OnboardingArea.record(code) != null ? ok(message("Valid code.")) : error("218", "This introducer code is not valid.");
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
        OnboardingArea.Record user = byName(request.wildcards.get(0));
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
        OnboardingArea.Record user = byName(str(json, "username"));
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
        payload.addProperty("username", str(json, "username"));
        payload.addProperty("key", verified ? user.resetKey : null);
        return ok(payload);
    }

    private static synchronized Reply setChallenges(Request request) {
        JsonObject json = request.json();
        OnboardingArea.Record user = byCustomer(request);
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
