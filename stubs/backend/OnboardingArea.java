/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Onboarding: the token server (client, password and refresh grants), the user name lookup by
 * mobile number, sign-up with an OTP to the mobile number, forgot password (hint, initiate, OTP,
 * new password), user lock, an old customer's detail update and the customer lookup by user name.
 * OTPs are made at random and kept here; nothing is sent, a test reads them with otpFor().
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OnboardingArea {

    /** Wrong passwords in a row that lock a user. */
    public static final int MAX_FAILED_LOGINS = 5;
    /** OTP resends allowed for one sign-up or password reset. */
    static final int MAX_RESENDS = 3;

    /**
     * What every customer's record holds alike, whichever area's table keeps it (this area's
     * customers, HomeArea's users): one e-mail state, one last active device, one name, identity,
     * password and lock state per customer.
     */
    public static class Record {
        public String password;
        public String firstName;
        public String lastName;
        public String nic;
        String passport;
        String nationality = "LKA";
        /** "A" active, "L" locked. */
        public String status = "A";
        int failedLogins;
        public String email;
        /** Whether the e-mail address is verified ("Y"/"N"), and the code last sent to it. */
        public String emailVerified = "N";
        String emailCode;
        /** The fingerprint of the device the customer logged in with or registered last (see deviceRegistered). */
        public String lastActiveDevice;
        /** The favourite language the app last sent ("en", "si", "ta"). */
        public String language;
        /** The photos' keys and the position the profile screen last sent ("0.0": none yet, the device's is taken). */
        String nicImagePath;
        String kycImagePath;
        String latitude = "0.0";
        String longitude = "0.0";
        /** Security questions: question -> answer, in order. */
        public final Map<String, String> challenges = new LinkedHashMap<>();
        /** Forgot password by user name: the OTP last sent, wrong codes given, the key that may set a new password. */
        String otp;
        int otpFailures;
        String resetKey;
        public String focusGroup = "N";
        public final java.util.List<JsonObject> qrCodes = new java.util.ArrayList<>();
        public final java.util.List<JsonObject> feedback = new java.util.ArrayList<>();
    }

    static final class Customer extends Record {
        String customerId;
        String username;
        String mobile;
        /** eKYC, KYC and proof of address reviews: "P" until a reviewer approves ("A"). */
        String ekycStatus = "P";
        String kycStatus = "P";
        String proofAddrStatus = "P";
        final Set<String> devices = new LinkedHashSet<>();
        /** The device the new-device check last found new, until its two-factor code is passed. */
        String pendingDevice;
    }

    /** An OTP sent to a mobile number, for sign-up or for a password reset. */
    static final class Otp {
        String code;
        String email;
        int resends;
        boolean verified;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Customer> customers = new LinkedHashMap<>();
    private static final Map<String, Otp> signUps = new LinkedHashMap<>();
    private static final Map<String, Otp> resets = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static int nextCustomerId;

    private OnboardingArea() {
    }

    /**
     * Adds this area's routes; called at start and on every reset, so state starts afresh. Not
     * synchronized: the demo's id is checked against HomeArea's users, whose lock is taken before this area's.
     */
    static void register(StubBackend backend) {
        customers.clear();
        signUps.clear();
        resets.clear();
        tokens.clear();
        nextCustomerId = 1000;
        // One customer who signed up earlier, so the app has someone to log in as.
        addCustomer("0771234567", "demo", "Demo@1234", "199012345678", "demo@example.com");

        backend.route("POST", "/ids/token", OnboardingArea::token);
        backend.route("GET", "/v3/customer/usernameByMobileNo", req -> {
            JsonObject c = profileByMobile(req.query.get("mobileNo"));
            if (c == null) {
                return error("102", "This mobile number is not registered.");
            }
            // a locked customer is named too: the token refusal then leads the app into the self-unlock
            JsonObject o = new JsonObject();
            o.addProperty("username", str(c, "username"));
            return ok(o);
        });
        backend.route("GET", "/v3/customer", req -> {
            Customer c = byUsername(req.query.get("username"));
            if (c == null) { // HomeArea's customers and eKYC registrants, with what their eKYC record holds
                String id = customerIdOf(req.query.get("username"));
                return id == null ? error("102", "No such customer.") : ok(profile(id));
            }
            // with what the eKYC record holds besides its status (document type, image paths, an account
            // application and its review), as profile() gives
            JsonObject o = customerJson(c);
            JsonObject ekyc = V2BankEkycArea.ekycOf(c.customerId);
            if (ekyc != null) {
                ekyc.entrySet().forEach(e -> o.add(e.getKey(), "ekycStatus".equals(e.getKey()) ? o.get(e.getKey()) : e.getValue()));
            }
            return ok(o);
        });
        // The profile by user name (the profile screen's), for every customer; HomeArea's own routes answer alike.
        backend.route("GET", "/v3/customer/*", req -> {
            String id = customerIdOf(req.wildcards.get(0));
            return id == null ? error("102", "No such customer.") : ok(profile(id));
        });
        backend.route("POST", "/v3/customer/lockUser", req -> {
            Record c = record(customerIdOf(str(req.json(), "username")));
            if (c == null) {
                return error("102", "No such customer.");
            }
            c.status = "L";
            return message("Your account has been locked.");
        });
        backend.route("PUT", "/v3/customer/*/update", req -> {
            Record c = record(req.wildcards.get(0));
            if (c == null) {
                return error("102", "No such customer.");
            }
            JsonObject b = req.json();
            c.firstName = str(b, "firstName");
            c.lastName = str(b, "lastName");
            c.nic = str(b, "nic");
            c.passport = str(b, "passport");
            c.nationality = str(b, "nationality");
            return message("Your details were updated.");
        });
        // A device is new to a customer when they are bound to others and not to it.
        backend.route("GET", "/v3/customer/*/devices/new-device-check", req -> {
            Customer c = byId(req.wildcards.get(0));
            if (c == null && HomeArea.userById(req.wildcards.get(0)) == null && EkycArea.registrant(req.wildcards.get(0)) == null) {
                return error("102", "No such customer.");
            }
            String device = req.query.get("deviceId");
            boolean isNew = c != null && !c.devices.isEmpty() && !c.devices.contains(device); // HomeArea's customers and registrants have none bound
            if (c != null) {
                c.pendingDevice = isNew ? device : null; // bound once its two-factor code is passed
            }
            JsonObject o = new JsonObject();
            o.addProperty("isNewDevice", isNew ? "Y" : "N");
            return ok(o);
        });
        // A locked customer may unlock themselves when the identity on record can be verified.
        backend.route("GET", "/v3/customer/self-unlock/eligibility", req -> {
            Record c = byMobile(req.query.get("phone"));
            if (c == null) {
                return error("102", "This mobile number is not registered.");
            }
            boolean identity = (c.nic != null || c.passport != null) && c.email != null;
            JsonObject o = new JsonObject();
            o.addProperty("eligibility", String.valueOf("L".equals(c.status) && identity));
            return ok(o);
        });
        registerSignUp(backend);
        registerForgotPassword(backend);
    }

    private static void registerSignUp(StubBackend backend) {
        backend.route("POST", "/v3/customer/registrationNew/init", req -> {
            JsonObject b = req.json();
            String mobile = str(b, "mobileNo");
            if (profileByMobile(mobile) != null) {
                return error("101", "This mobile number is already registered.");
            }
            Otp otp = new Otp();
            otp.code = newOtp();
            otp.email = str(b, "email");
            signUps.put(key(mobile), otp);
            return message("A verification code was sent to your mobile number.");
        });
        backend.route("POST", "/v3/customer/registrationNew/resendOtp", req ->
                resend(signUps.get(key(str(req.json(), "mobileNo")))));
        backend.route("POST", "/v3/customer/registrationNew/verifyOtp", req -> {
            JsonObject b = req.json();
            Otp otp = signUps.get(key(str(b, "mobileNo")));
            if (otp == null || !otp.code.equals(str(b, "otp"))) {
                return error("224", "The verification code is incorrect.");
            }
            otp.verified = true;
            return message("Your account verified successfully.");
        });
        backend.route("POST", "/v3/customer/registrationNew/complete", req -> {
            JsonObject b = req.json();
            String mobile = str(b, "mobileNo");
            Otp otp = signUps.get(key(mobile));
            if (otp == null || !otp.verified) {
                return error("224", "Please verify your mobile number first.");
            }
            if (customerIdOf(str(b, "username")) != null) {
                return error("103", "This user name is taken.");
            }
            Customer c = addCustomer(mobile, str(b, "username"), str(b, "password"), str(b, "nic"), str(b, "email"));
            c.passport = str(b, "passport");
            c.nationality = str(b, "nationality");
            c.firstName = str(b, "firstName");
            c.lastName = str(b, "lastName");
            c.language = str(b, "preferredLanguage");
            if (str(b, "deviceId") != null) {
                c.devices.add(str(b, "deviceId"));
            }
            signUps.remove(key(mobile));
            return message("Your registration is complete.");
        });
    }

    private static void registerForgotPassword(StubBackend backend) {
        backend.route("GET", "/v3/customer/forgotPasswordNew/getUserByMobile/*", req -> {
            Record c = byMobile(req.wildcards.get(0));
            if (c == null) {
                return error("102", "This mobile number is not registered.");
            }
            JsonObject o = new JsonObject();
            boolean byNic = c.nic != null && !c.nic.isEmpty();
            o.addProperty("type", byNic ? "NIC" : "PP");
            o.addProperty("nic", mask(c.nic));
            o.addProperty("passport", mask(c.passport));
            o.addProperty("email", mask(c.email));
            return ok(o);
        });
        backend.route("POST", "/v3/customer/forgotPasswordNew/initiate", req -> {
            JsonObject b = req.json();
            Record c = byMobile(str(b, "mobileNo"));
            if (c == null) {
                return error("102", "This mobile number is not registered.");
            }
            boolean idMatches = c.nic != null && !c.nic.isEmpty()
                    ? c.nic.equalsIgnoreCase(str(b, "nic")) : c.passport != null && c.passport.equalsIgnoreCase(str(b, "passport"));
            if (!idMatches || c.email == null || !c.email.equalsIgnoreCase(str(b, "email"))) {
                return error("225", "The details you entered do not match our records.");
            }
            Otp otp = new Otp();
            otp.code = newOtp();
            resets.put(key(str(b, "mobileNo")), otp);
            JsonObject o = new JsonObject();
            o.addProperty("message", "A verification code was sent to your mobile number.");
            o.addProperty("status", "true");
            return ok(o);
        });
        backend.route("POST", "/v3/customer/forgotPasswordNew/resendOtp", req ->
                resend(resets.get(key(str(req.json(), "mobileNo")))));
        backend.route("POST", "/v3/customer/forgotPasswordNew/verifyOtp", req -> {
            JsonObject b = req.json();
            Otp otp = resets.get(key(str(b, "mobileNo")));
            if (otp == null || !otp.code.equals(str(b, "otp"))) {
                return error("224", "The verification code is incorrect.");
            }
            otp.verified = true;
            JsonObject o = new JsonObject();
            o.addProperty("message", "Your mobile number is verified.");
            o.addProperty("status", "true");
            return ok(o);
        });
        backend.route("POST", "/v3/customer/forgotPasswordNew/updatePassword", req -> {
            JsonObject b = req.json();
            String mobile = str(b, "mobileNo");
            Otp otp = resets.get(key(mobile));
            Record c = byMobile(mobile);
            if (c == null || otp == null || !otp.verified || !otp.code.equals(str(b, "confirmationCode"))) {
                return error("224", "The verification code is incorrect.");
            }
            c.password = str(b, "newPassword");
            c.failedLogins = 0;
            c.status = "A";
            resets.remove(key(mobile));
            return message("Your password was changed.");
        });
    }

    /**
     * The OAuth token endpoint (form fields grant_type, username, password, scope, refresh_token),
     * for the customers kept here; it shares the tokens it issues with StartArea's, and users that
     * StartArea.PASSWORDS holds log in as there.
     */
    private static StubBackend.Reply token(StubBackend.Request req) {
        String basic = req.header("Authorization");
        if (basic == null || !basic.startsWith("Basic ")) {
            return StubBackend.Reply.status(401, StartArea.errorBody("401", "Client authentication failed"));
        }
        Map<String, String> form = req.form();
        String grant = form.get("grant_type");
        if ("client_credentials".equals(grant)) {
            return issue(null);
        }
        if ("refresh_token".equals(grant)) {
            String refresh = form.get("refresh_token");
            String username = tokens.containsKey(refresh) ? tokens.get(refresh) : StartArea.REFRESH.get(String.valueOf(refresh));
            return username == null ? oauthError("invalid_grant", "Invalid refresh token") : issue(username);
        }
        if (!"password".equals(grant)) {
            return oauthError("unsupported_grant_type", "Unsupported grant type");
        }
        String id = customerIdOf(form.get("username"));
        Record c = record(id); // this area's customers and HomeArea's users alike
        String scope = form.getOrDefault("scope", "");
        String device = scope.contains("device_") ? scope.substring(scope.indexOf("device_") + 7).split(" ")[0] : "";
        if (c == null) { // eKYC registrants
            String known = StartArea.PASSWORDS.get(String.valueOf(form.get("username")));
            if (known == null || !known.equals(form.get("password"))) {
                return oauthError("invalid_grant", "Authentication failed: bad credentials");
            }
            loggedInOn(id, device);
            return issue(form.get("username"));
        }
        if ("L".equals(c.status)) { // no "Authentication" here: the app reads that as a wrong password
            return oauthError("invalid_grant", "The user is locked");
        }
        if (!c.password.equals(form.get("password"))) {
            if (++c.failedLogins >= MAX_FAILED_LOGINS) {
                c.status = "L";
            }
            return oauthError("invalid_grant", "Authentication failed: bad credentials");
        }
        c.failedLogins = 0;
        loggedInOn(id, device);
        // The first device a customer logs in with is bound to them; any other one is new, and the
        // app's new-device check leads it through the two-factor code (newDeviceVerified) to bind it.
        Customer signedUp = byId(id);
        if (signedUp != null && signedUp.devices.isEmpty()) {
            signedUp.devices.add(device);
        }
        return issue(signedUp != null ? signedUp.username : form.get("username"));
    }

    /** The log-in's token request names the phone (scope device_<id>): it is the customer's last active device from now. */
    private static void loggedInOn(String customerId, String device) {
        try {
            if (customerId != null && !device.isEmpty()) {
                deviceRegistered(customerId, device);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubBackend.Reply issue(String username) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, username);
        tokens.put(refresh, username);
        StartArea.ISSUED.add(access);
        StartArea.REFRESH.put(refresh, username == null ? "" : username);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("scope", "openid");
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 3600);
        return StubBackend.Reply.ok(o);
    }

    private static StubBackend.Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return StubBackend.Reply.status(400, o);
    }

    private static StubBackend.Reply resend(Otp otp) {
        if (otp == null) {
            return error("224", "Please start again.");
        }
        if (otp.resends >= MAX_RESENDS) {
            return error("111", "You have reached the maximum number of attempts.");
        }
        otp.resends++;
        otp.code = newOtp();
        return message("A new verification code was sent to your mobile number.");
    }

    /** The OTP last sent to a mobile number for sign-up or a password reset (null when none). */
    public static synchronized String otpFor(String mobile) {
        Otp otp = resets.containsKey(key(mobile)) ? resets.get(key(mobile)) : signUps.get(key(mobile));
        return otp == null ? null : otp.code;
    }

    /** A customer's first and last name as the backend holds them ("first last"; null when none). */
    public static String nameOf(String username) {
        Record c = record(customerIdOf(username));
        return c == null ? null : c.firstName + " " + c.lastName;
    }

    /** The user name an access token was issued to (null for client tokens and unknown ones). */
    public static synchronized String usernameForToken(String accessToken) {
        return tokens.get(accessToken);
    }

    /** The customer's id, whichever area's table holds them (signed up here, HomeArea's, eKYC registrants; null when none). */
    public static String customerIdOf(String username) {
        Customer c = byUsername(username);
        HomeArea.User user = c == null ? HomeArea.user(username) : null;
        JsonObject registrant = EkycArea.USERS.get(username);
        return c != null ? c.customerId : user != null ? String.valueOf(user.customerId)
                : registrant == null ? null : str(registrant, "customerId");
    }

    /**
     * A customer registered this device (PUT /v3/customer/{id}/devices with its deviceId): their
     * record keeps its fingerprint, the device id hashed as the app hashes it (SHA-256, hex).
     */
    static void deviceRegistered(String customerId, String deviceId) throws java.security.NoSuchAlgorithmException {
        String fingerprint = EkycArea.hexDigest("SHA-256", deviceId.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Record c = record(customerId);
        JsonObject registrant = EkycArea.registrant(customerId);
        if (c != null) {
            c.lastActiveDevice = fingerprint;
        } else if (registrant != null) {
            registrant.addProperty("lastActiveDevice", fingerprint);
        }
    }

    /** The record of a customer this area or HomeArea holds, by id (null when neither does). */
    public static Record record(String customerId) {
        Customer c = byId(customerId);
        return c != null ? c : HomeArea.userById(customerId);
    }

    /**
     * The profile (as profile() gives it) of the customer with this mobile number, whichever area's
     * table holds them (signed up here, HomeArea's users, eKYC registrants; null when none).
     */
    public static JsonObject profileByMobile(String mobile) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        synchronized (OnboardingArea.class) {
            ids.addAll(customers.keySet());
        }
        ids.addAll(HomeArea.customerIds());
        EkycArea.USERS.values().forEach(u -> ids.add(str(u, "customerId")));
        for (String id : ids) {
            JsonObject p = profile(id);
            String phone = p == null ? null : phoneOf(p);
            if (phone != null && !key(mobile).isEmpty() && key(phone).equals(key(mobile))) {
                return p;
            }
        }
        return null;
    }

    /** An id that no customer has yet, whichever area's table holds them: each customer has one id. */
    static String newCustomerId() {
        String id;
        do {
            id = String.valueOf(nextCustomerId++);
        } while (byId(id) != null || HomeArea.userById(id) != null || EkycArea.registrant(id) != null);
        return id;
    }

    /** A reviewer approved the customer's eKYC, KYC and proof of address (a test's starting state). */
    public static synchronized void kycApproved(String username) {
        Customer c = byUsername(username);
        c.ekycStatus = "A";
        c.kycStatus = "A";
        c.proofAddrStatus = "A";
    }

    /** A customer's status: "A" active, "L" locked (null when there is no such customer). */
    public static String statusOf(String username) {
        Record c = record(customerIdOf(username));
        return c == null ? null : c.status;
    }

    /** The customer passed the two-factor code on the device found new: it is bound to them. */
    static synchronized void newDeviceVerified(String customerId) {
        Customer c = byId(customerId);
        if (c != null && c.pendingDevice != null) {
            c.devices.add(c.pendingDevice);
            c.pendingDevice = null;
        }
    }

    /** Whether the customer's devices include this one. */
    public static synchronized boolean boundTo(String username, String deviceId) {
        return byUsername(username).devices.contains(deviceId);
    }

    /** Whether the customer with this mobile number is locked. */
    static boolean lockedMobile(String mobile) {
        Record c = byMobile(mobile);
        return c != null && "L".equals(c.status);
    }

    /** A self-unlock: the customer with this mobile number is active again, with no wrong passwords counted. */
    static void unlock(String mobile) {
        Record c = byMobile(mobile);
        if (c != null) {
            c.status = "A";
            c.failedLogins = 0;
        }
    }

    /** A customer's mobile number and e-mail address, by user name (null when there is no such customer). */
    static String[] contactOf(String username) {
        String id = customerIdOf(username);
        JsonObject c = id == null ? null : profile(id);
        return c == null ? null : new String[]{phoneOf(c), str(c, "email")};
    }

    /** The mobile number a profile carries (an eKYC registrant's as mobileNo). */
    private static String phoneOf(JsonObject profile) {
        return str(profile, profile.has("phone") ? "phone" : "mobileNo");
    }

    static Customer addCustomer(String mobile, String username, String password, String nic, String email) {
        Customer c = new Customer();
        c.customerId = newCustomerId();
        c.mobile = mobile;
        c.username = username;
        c.password = password;
        c.nic = nic;
        c.email = email;
        c.nationality = "LKA";
        customers.put(c.customerId, c);
        return c;
    }

    private static JsonObject customerJson(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("customerId", Integer.valueOf(c.customerId));
        o.addProperty("username", c.username);
        o.addProperty("firstName", c.firstName);
        o.addProperty("lastName", c.lastName);
        o.addProperty("email", c.email);
        o.addProperty("isEmailVerified", c.emailVerified);
        o.addProperty("phone", c.mobile);
        o.addProperty("status", c.status);
        o.addProperty("nic", c.nic);
        o.addProperty("passport", c.passport);
        o.addProperty("nicImagePath", c.nicImagePath);
        o.addProperty("kycImagePath", c.kycImagePath);
        o.addProperty("latitude", c.latitude);
        o.addProperty("longitude", c.longitude);
        o.addProperty("nationality", c.nationality);
        o.addProperty("preferredLanguage", c.language);
        o.addProperty("oldKycCustomer", "N");
        // A customer who signed up before personal info was asked for has no names yet.
        o.addProperty("profileStatus", c.firstName != null && c.lastName != null ? "COMPLETED" : "PENDING");
        o.addProperty("isAfterSelfUnlock", "N");
        o.addProperty("lastActiveDevice", c.lastActiveDevice);
        // An eKYC submitted since and not yet approved is under review ("S") or was rejected ("R").
        JsonObject submission = V2BankEkycArea.ekycOf(c.customerId);
        o.addProperty("ekycStatus", submission != null && !"A".equals(c.ekycStatus) ? str(submission, "ekycStatus") : c.ekycStatus);
        o.addProperty("kycStatus", c.kycStatus);
        o.addProperty("vkycStatus", ""); // no video KYC asked for (the home reads "R" as asked again)
        o.addProperty("proofAddrStatus", c.proofAddrStatus);
        business(o, c.customerId);
        return o;
    }

    /** The customer's latest business, as every profile carries it: "A" approved, "S" waiting for its bank account, "I" blocked. */
    static void business(JsonObject o, String customerId) {
        java.util.List<JsonObject> businesses = SmeBillsArea.businessesOf(customerId);
        String business = businesses.isEmpty() ? null : str(businesses.get(businesses.size() - 1), "status");
        o.addProperty("hasBusinessAccount", business == null ? "N" : "Y");
        o.addProperty("businessAccountStatus", "PENDING".equals(business) ? "S" : business);
    }

    /** The record of the customer with this mobile number, whichever area's table holds them (null when none). */
    private static Record byMobile(String mobile) {
        JsonObject p = profileByMobile(mobile);
        return p == null ? null : record(str(p, "customerId"));
    }

    private static Customer byUsername(String username) {
        for (Customer c : customers.values()) {
            if (c.username.equalsIgnoreCase(String.valueOf(username))) {
                return c;
            }
        }
        return null;
    }

    private static Customer byId(String id) {
        return customers.get(id);
    }

    /** A mobile number without its 0, 94 or +94 prefix, so every written form finds the same one. */
    private static String key(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    private static String newOtp() {
        return String.format("%04d", RANDOM.nextInt(10_000));
    }

    private static String mask(String value) {
        if (value == null || value.length() < 4) {
            return value;
        }
        return "*".repeat(value.length() - 3) + value.substring(value.length() - 3);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static StubBackend.Reply ok(JsonObject responseObject) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "000");
        o.add("responseObject", responseObject);
        return StubBackend.Reply.ok(o);
    }

    private static StubBackend.Reply message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return ok(o);
    }

    private static StubBackend.Reply error(String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("errorMessage", message);
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.add("responseObject", e);
        return StubBackend.Reply.ok(o);
    }

    /**
     * A customer's profile as the app reads it, for every customer the areas share (signed up
     * here, HomeArea's users, eKYC registrants), with their eKYC record's state (null when there is none).
     */
    public static JsonObject profile(String customerId) {
        Customer c = byId(customerId);
        HomeArea.User user = HomeArea.userById(customerId);
        JsonObject registrant = EkycArea.registrant(customerId);
        JsonObject p = c != null ? customerJson(c) : user != null ? HomeArea.customerJson(user)
                : registrant != null ? registrant.deepCopy() : null;
        JsonObject ekyc = V2BankEkycArea.ekycOf(customerId);
        if (p != null) {
            p.remove("password");
            p.remove("emailCode"); // a registrant's pending e-mail code stays with the backend
            if (ekyc != null) {
                ekyc.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            }
            if (!p.has("profileStatus")) { // an eKYC registrant's: active, with names once their details are in (as customerJson)
                p.addProperty("status", "A");
                p.addProperty("profileStatus", p.has("firstName") && p.has("lastName") ? "COMPLETED" : "PENDING");
            }
        }
        return p;
    }
}
