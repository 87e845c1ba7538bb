/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * This area: the v2 screens' bank account and card linking (with the SMS code and 3-D Secure
 * checks), payment sources and retail merchant sessions, eKYC submission, self unlock, two-factor
 * codes and the v2 home's partner merchants and promotions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class V2BankEkycArea {

    private static final String CUSTOMER = "/v3/customer/";
    /** How long an association waits for its SMS code, in milliseconds. */
    static final long ASSOCIATION_WINDOW = 60 * 1000;

    private static V2BankEkycArea state = new V2BankEkycArea();

    /**
     * Associations waiting for or given their SMS code, by the upid of the account they added to
     * the customer's payment sources (BankArea): bankId, accountNumber, nickName, customerId, SMS code, verified.
     */
    private final Map<String, JsonObject> associations = new LinkedHashMap<>();
    /** One-time codes by verification id: phone or method, code, attempts left, done. */
    private final Map<Integer, JsonObject> otps = new LinkedHashMap<>();
    /** eKYC submissions by customer id; a rejected one carries its remarks. */
    private final Map<String, JsonObject> ekyc = new LinkedHashMap<>();
    private int nextId = 1;

    private V2BankEkycArea() {
    }

    /** The code sent by the last self-unlock or two-factor request (what the SMS would carry). */
    public static String lastOtp() {
        String code = null;
        for (JsonObject otp : state.otps.values()) {
            code = otp.get("code").getAsString();
        }
        return code;
    }

    /** The code the bank sent by SMS for the last bank account association. */
    public static String lastAssociationCode() {
        String code = null;
        for (JsonObject a : state.associations.values()) {
            code = a.get("code").getAsString();
        }
        return code;
    }

    /** Marks a customer's eKYC submission rejected with one remark, as a reviewer would. */
    public static void rejectEkyc(String customerId, String remarkCode, String remarkDescription) {
        JsonObject submission = state.ekyc.computeIfAbsent(customerId, k -> new JsonObject());
        JsonArray remarks = new JsonArray();
        JsonObject remark = new JsonObject();
        remark.addProperty("remarkCode", remarkCode);
        remark.addProperty("remarkDescription", remarkDescription);
        remarks.add(remark);
        submission.addProperty("ekycStatus", "R");
        submission.add("customerEkycRemarks", remarks);
    }

    /** Marks a customer's account application declined (its proof of address refused), as a reviewer would. */
    public static void declineApplication(String customerId) {
        state.ekyc.computeIfAbsent(customerId, k -> new JsonObject()).addProperty("proofAddrStatus", "D");
    }

    /** The customer's eKYC submission ("ekycStatus" S once submitted), or null. */
    public static JsonObject ekycOf(String customerId) {
        return state.ekyc.get(customerId);
    }

    /** The customer's eKYC record, made empty when there is none yet. */
    static JsonObject record(String customerId) {
        return state.ekyc.computeIfAbsent(customerId, k -> new JsonObject());
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        state = new V2BankEkycArea();
        V2BankEkycArea s = state;

        // The bank list (GET /v3/customer/banks) is BankArea's: one bank directory for the whole app.
        backend.route("GET", CUSTOMER + "account/expiarytime", req -> {
            JsonObject expire = new JsonObject();
            expire.addProperty("expiaryTime", ASSOCIATION_WINDOW);
            return ok(expire);
        });
        backend.route("GET", CUSTOMER + "*/ipayaccounts", req -> ok(s.ipayAccounts(req.wildcards.get(0))));
        backend.route("POST", CUSTOMER + "associate", req -> s.associate(req.json()));
        backend.route("POST", CUSTOMER + "account/verify", req -> s.verifyAmount(req.json()));
        backend.route("POST", CUSTOMER + "ipayCard/associate", req -> s.associateCard(req.json(), backend.baseUrl()));
        backend.route("GET", "/3ds/*", req -> page("<form action=\"/3ds/" + req.wildcards.get(0)
                + "/success\"><button>Confirm</button></form>"));
        backend.route("GET", "/3ds/*/success", req -> page(BankArea.cardVerified(req.wildcards.get(0)) ? "Card verified" : "Unknown card"));
        backend.route("GET", CUSTOMER + "*/payment-sources", req -> ok(s.paymentSources(req.wildcards.get(0))));
        backend.route("POST", CUSTOMER + "*/ipayRetailMerchants/session", req -> s.session(req.json(), backend.baseUrl()));
        backend.route("GET", CUSTOMER + "*/ipayRetailMerchants", req -> ok(s.retailMerchants()));

        backend.route("GET", CUSTOMER + "*/favouritesWidget", req -> ok(FavouritesArea.widget(req.wildcards.get(0))));
        backend.route("GET", "/utilities/v1/promotions", req -> ok(s.promotions(req.query.get("lang"), false, backend.baseUrl())));
        backend.route("GET", "/utilities/v1/bannerPromotions", req -> ok(s.promotions(req.query.get("lang"), true, backend.baseUrl())));

        backend.route("POST", CUSTOMER + "*/ekyc/facecompare", req -> {
            JsonObject body = req.json();
            JsonObject score = new JsonObject();
            boolean both = body.has("sourceImage") && body.has("targetImage");
            score.addProperty("similarityScore", both ? "0.93" : "0.0");
            return ok(score);
        });
        backend.route("POST", CUSTOMER + "*/ekyc/ocr", req -> s.ocr(req.json()));
        backend.route("POST", CUSTOMER + "registration/*/complete", req -> s.completeEkyc(req.wildcards.get(0), req.json()));
        backend.route("GET", CUSTOMER + "*/ekycRemarks", req -> {
            JsonObject submission = s.ekyc.get(req.wildcards.get(0));
            if (submission == null || !submission.has("customerEkycRemarks")) {
                return fail("404", "No remarks for this customer");
            }
            JsonObject remarks = new JsonObject();
            remarks.add("customerEkycRemarks", submission.get("customerEkycRemarks"));
            return ok(remarks);
        });

        backend.route("GET", CUSTOMER + "forgotpassword/getMobileNumberAndEmailByUserName/*", req -> {
            String[] user = OnboardingArea.contactOf(req.wildcards.get(0));
            if (user == null) {
                return fail("404", "No such user.");
            }
            // Only the last three digits and the first letter of the e-mail are shown.
            JsonObject hint = new JsonObject();
            hint.addProperty("phone", user[0].replaceAll(".(?=.{3}$)", "*"));
            hint.addProperty("email", user[1].replaceAll("(?<=.).(?=.*@)", "*"));
            return ok(hint);
        });
        backend.route("POST", CUSTOMER + "self-unlock/otp/send", req -> s.sendUnlockOtp(req.json()));
        backend.route("POST", CUSTOMER + "self-unlock/otp/resend", req -> s.resendOtp(req.json().get("phone").getAsString()));
        backend.route("POST", CUSTOMER + "self-unlock/otp/verify", req -> s.verifyOtp(req.json(), true, null));
        backend.route("POST", CUSTOMER + "*/new-device-verification/otp/send", req -> {
            int id = s.newOtp(req.query.get("sendTo"));
            JsonObject sent = new JsonObject();
            sent.addProperty("otpVerificationId", id);
            return ok(sent);
        });
        backend.route("POST", CUSTOMER + "*/new-device-verification/otp/resend", req -> s.resendOtp(null));
        backend.route("POST", CUSTOMER + "*/new-device-verification/otp/verify", req -> s.verifyOtp(req.json(), false, req.wildcards.get(0)));
    }

    /** Each customer has one primary wallet account, numbered after the customer id. */
    private JsonArray ipayAccounts(String customerId) {
        JsonObject account = new JsonObject();
        account.addProperty("ipayAccountId", 100000 + Math.abs(customerId.hashCode() % 90000));
        account.addProperty("ipayAccountName", "Wallet");
        account.addProperty("ipayAccountType", "PRIMARY");
        account.addProperty("primaryAccount", true);
        JsonArray list = new JsonArray();
        list.add(account);
        return list;
    }

    private StubBackend.Reply associate(JsonObject body) {
        String pattern = BankArea.accountPattern(body.get("bankId").getAsInt());
        String number = body.get("accountNumber").getAsString();
        if (pattern == null || !number.matches(pattern)) {
            return fail("101", "The account number is not valid for this bank.");
        }
        for (JsonObject a : associations.values()) {
            if (a.get("accountNumber").getAsString().equals(number) && a.get("verified").getAsBoolean()) {
                return fail("102", "This account is already linked.");
            }
        }
        String upid = null;
        for (Map.Entry<String, JsonObject> a : associations.entrySet()) {
            // linked again (the app closes the code screen on a wrong code): the same pending association, with a new code
            if (!a.getValue().get("verified").getAsBoolean() && a.getValue().get("accountNumber").getAsString().equals(number)
                    && a.getValue().get("bankId").getAsInt() == body.get("bankId").getAsInt()
                    && a.getValue().get("customerId").getAsString().equals(body.get("customerId").getAsString())) {
                upid = a.getKey();
            }
        }
        if (upid == null) {
            upid = BankArea.newAccount(body.get("customerId").getAsString(), body.get("bankId").getAsInt(), number,
                    body.get("nickName").getAsString(), "N");
        }
        JsonObject association = body.deepCopy();
        // The bank sends a four digit code by SMS; it is taken from the account number, upid and time.
        association.addProperty("code", String.format("%04d", Math.floorMod((number + upid + System.nanoTime()).hashCode(), 10000)));
        association.addProperty("verified", false);
        association.addProperty("attempts", 3);
        association.addProperty("created", System.currentTimeMillis());
        associations.put(upid, association);
        JsonObject response = new JsonObject();
        response.addProperty("upid", upid);
        return ok(response);
    }

    private StubBackend.Reply verifyAmount(JsonObject body) {
        JsonObject a = associations.get(body.get("upid").getAsString());
        if (a == null) {
            return fail("103", "No such account association.");
        }
        if (System.currentTimeMillis() - a.get("created").getAsLong() > ASSOCIATION_WINDOW) {
            return fail("104", "The verification time has expired.");
        }
        if (!a.get("code").getAsString().equals(body.get("otp").getAsString().trim())) {
            int attempts = a.get("attempts").getAsInt() - 1;
            a.addProperty("attempts", attempts);
            return fail("105", attempts > 0 ? "The code does not match. " + attempts + " attempts left."
                    : "The code does not match and no attempts are left.");
        }
        a.addProperty("verified", true);
        BankArea.accountVerified(body.get("upid").getAsString());
        JsonObject response = new JsonObject();
        response.addProperty("message", "Account association Success.");
        return ok(response);
    }

    private StubBackend.Reply associateCard(JsonObject body, String baseUrl) {
        String number = body.get("cardNumber").getAsString().replace(" ", "");
        if (!luhn(number)) {
            return fail("201", "The card number is not valid.");
        }
        // Visa cards (starting with 4) go through 3-D Secure; others are linked at once.
        boolean secure = number.startsWith("4");
        String ref = BankArea.newCard(body.get("customerId").getAsString(), number, body.get("nickName").getAsString(), secure ? "N" : "Y");
        JsonObject asi = new JsonObject();
        asi.addProperty("cardUpId", ref);
        JsonObject response = new JsonObject();
        response.add("cardAsiData", asi);
        response.addProperty("is3DSProcess", secure ? "Y" : "N");
        if (secure) {
            JsonObject threeDs = new JsonObject();
            threeDs.addProperty("webUrl", baseUrl + "3ds");
            threeDs.addProperty("cardReferenceNo", ref);
            response.add("card3dsData", threeDs);
        }
        return ok(response);
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The customer's verified bank accounts, cards and speed drafts (renreZo), from their one list (BankArea). */
    private JsonObject paymentSources(String customerId) {
        JsonObject sources = BankArea.paymentSources(customerId);
        sources.add("renreZoAccounts", sources.remove("speedDrafts"));
        for (String kind : new String[]{"bankAccounts", "cards", "renreZoAccounts", "oyesAccounts"}) {
            JsonArray verified = new JsonArray();
            for (JsonElement e : sources.getAsJsonArray(kind)) {
                JsonObject source = e.getAsJsonObject();
                if ("Y".equals(source.get("isVerified").getAsString())) {
                    verified.add(source);
                }
            }
            sources.add(kind, verified);
        }
        return sources;
    }

    private JsonArray retailMerchants() {
        String[][] merchants = {{"31", "City Grocer"}, {"32", "Lanka Fuel"}, {"33", "Book Corner"}};
        JsonArray list = new JsonArray();
        for (String[] m : merchants) {
            JsonObject merchant = new JsonObject();
            merchant.addProperty("id", Integer.parseInt(m[0]));
            merchant.addProperty("name", m[1]);
            merchant.addProperty("merchantIdentifier", "RM" + m[0]);
            merchant.addProperty("logoPath", SharedArea.base + "logos/rm" + m[0] + ".png");
            list.add(merchant);
        }
        return list;
    }

    /**
     * The running promotions (today between their start and expiry dates), titled in the asked
     * language; the banner list carries the large-banner fields too.
     */
    private JsonElement promotions(String lang, boolean banner, String baseUrl) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String[][] catalogue = {
                {"11", "Fuel cashback", "Fuel back", "1", "-10", "20"},
                {"12", "Grocery week", "Grocery week", "2", "-2", "5"},
                {"13", "Last year's offer", "Old offer", "3", "-400", "-30"},
        };
        JsonArray list = new JsonArray();
        for (String[] p : catalogue) {
            java.time.LocalDate start = today.plusDays(Integer.parseInt(p[4]));
            java.time.LocalDate expiry = today.plusDays(Integer.parseInt(p[5]));
            if (today.isBefore(start) || today.isAfter(expiry)) {
                continue;
            }
            JsonObject promo = new JsonObject();
            promo.addProperty("id", Integer.parseInt(p[0]));
            promo.addProperty("title", "si".equals(lang) ? p[2] + " (si)" : p[1]);
            promo.addProperty("description", p[1] + " for wallet payments");
            promo.addProperty("createdDate", start.toString());
            promo.addProperty("startDate", start.toString());
            promo.addProperty("expiryDate", expiry.toString());
            promo.addProperty("imagePath", (String) null);
            promo.addProperty("priority", Integer.parseInt(p[3]));
            promo.addProperty("status", "A");
            promo.addProperty("referenceLink", baseUrl + "promotions/" + p[0]);
            promo.addProperty("clickToAction", "Open");
            list.add(promo);
        }
        if (banner) {
            return list;
        }
        JsonObject response = new JsonObject();
        response.addProperty("swipeTime", "4");
        response.add("promotions", list);
        return response;
    }

    /** A merchant session pays from a linked, verified source only. */
    private StubBackend.Reply session(JsonObject body, String baseUrl) {
        String source = body.has("upId") ? body.get("upId").getAsString() : "";
        JsonObject linkedSource = BankArea.account(source) != null ? BankArea.account(source) : BankArea.cardOrDraft(source);
        boolean linked = linkedSource != null && "Y".equals(linkedSource.get("isVerified").getAsString());
        if (!linked) {
            return fail("301", "Please select a linked payment source.");
        }
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", "S" + nextId++);
        session.addProperty("returnUrl", baseUrl + "merchant/" + body.get("retailMerchantId").getAsInt() + "/return");
        return ok(session);
    }

    /** Reads the document from its uploaded name: passports are foreign, the rest local. */
    private StubBackend.Reply ocr(JsonObject body) {
        String type = body.get("docType").getAsString();
        if (!body.has("imagePath")) {
            return fail("401", "Please capture the identity document first.");
        }
        String image = body.get("imagePath").getAsString();
        String digits = String.format("%09d", Math.abs(image.hashCode()) % 1_000_000_000);
        JsonObject read = new JsonObject();
        read.addProperty("idNumber", "pp".equals(type) ? "N" + digits.substring(0, 7) : digits + "V");
        read.addProperty("adminNo", "pp".equals(type) ? digits + "V" : "A" + digits.substring(0, 6));
        read.addProperty("fullName", "Document Holder");
        read.addProperty("nationality", "pp".equals(type) ? "IND" : "LKA");
        return ok(read);
    }

    private StubBackend.Reply completeEkyc(String customerId, JsonObject body) {
        JsonObject rejected = ekyc.get(customerId);
        if (rejected != null && "R".equals(rejected.has("ekycStatus") ? rejected.get("ekycStatus").getAsString() : null)) {
            // a resubmission of a rejected eKYC sends only what was asked again: it is merged in and waits for review
            for (String key : body.keySet()) {
                rejected.add(key, body.get(key));
            }
            rejected.addProperty("ekycStatus", "RS");
            rejected.remove("customerEkycRemarks");
            JsonObject response = new JsonObject();
            response.addProperty("message", "Your documents were submitted.");
            return ok(response);
        }
        for (String field : new String[]{"kycImagePath", "nicImagePath", "ekycDocType"}) {
            if (!body.has(field)) {
                return fail("402", "The eKYC submission is missing " + field + ".");
            }
        }
        JsonObject submission = body.deepCopy();
        submission.addProperty("ekycStatus", "S");
        ekyc.put(customerId, submission);
        JsonObject response = new JsonObject();
        response.addProperty("message", "Your documents were submitted.");
        return ok(response);
    }

    private int newOtp(String target) {
        int id = nextId++;
        JsonObject otp = new JsonObject();
        otp.addProperty("target", target);
        otp.addProperty("code", String.valueOf(1000 + Math.floorMod((target + id).hashCode(), 9000)));
        otp.addProperty("attempts", 3);
        otp.addProperty("done", false);
        otps.put(id, otp);
        return id;
    }

    private StubBackend.Reply sendUnlockOtp(JsonObject body) {
        String phone = body.get("phone").getAsString();
        JsonObject response = new JsonObject();
        if (!OnboardingArea.lockedMobile(phone)) {
            response.addProperty("status", "failed");
            response.addProperty("message", "No locked account has this mobile number.");
            response.addProperty("attemptsLeft", 2);
            response.addProperty("otpVerificationId", 0);
            return ok(response);
        }
        response.addProperty("status", "success");
        response.addProperty("message", "A code was sent to your mobile.");
        response.addProperty("attemptsLeft", 3);
        response.addProperty("otpVerificationId", newOtp(phone));
        return ok(response);
    }

    /** A resend replaces the last pending code for the same target. */
    private StubBackend.Reply resendOtp(String target) {
        Integer last = null;
        for (Map.Entry<Integer, JsonObject> e : otps.entrySet()) {
            JsonElement t = e.getValue().get("target");
            if (target == null || (t != null && !t.isJsonNull() && target.equals(t.getAsString()))) {
                last = e.getKey();
            }
        }
        if (last == null) {
            return fail("501", "No code was sent yet.");
        }
        JsonObject old = otps.remove(last);
        int id = newOtp(old.get("target").isJsonNull() ? null : old.get("target").getAsString());
        JsonObject response = new JsonObject();
        response.addProperty("otpVerificationId", id);
        response.addProperty("remainningAttempts", 3);
        response.addProperty("message", "A new code was sent.");
        response.addProperty("status", "success");
        return ok(response);
    }

    /** Checks a self-unlock code (unlock) or a new device's two-factor code (of the customer, whose device it binds). */
    private StubBackend.Reply verifyOtp(JsonObject body, boolean unlock, String customerId) {
        JsonObject otp = otps.get(body.get("otpVerificationId").getAsInt());
        if (otp == null || otp.get("done").getAsBoolean()) {
            return fail("111", "This code has expired. Please request a new one.");
        }
        JsonObject response = new JsonObject();
        if (!otp.get("code").getAsString().equals(body.get("otp").getAsString())) {
            int attempts = otp.get("attempts").getAsInt() - 1;
            otp.addProperty("attempts", attempts);
            response.addProperty("status", "failed");
            response.addProperty("remainningAttempts", attempts);
            response.addProperty("message", attempts > 0 ? "The code is not correct." : "Too many wrong codes.");
            return ok(response);
        }
        otp.addProperty("done", true);
        if (unlock) {
            OnboardingArea.unlock(otp.get("target").getAsString());
        } else {
            OnboardingArea.newDeviceVerified(customerId);
        }
        response.addProperty("status", "success");
        response.addProperty("remainningAttempts", otp.get("attempts").getAsInt());
        response.addProperty("message", unlock ? "Your account is unlocked." : "Verified.");
        return ok(response);
    }

    private static StubBackend.Reply ok(JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", "000");
        reply.add("responseObject", body);
        return StubBackend.Reply.ok(reply);
    }

    private static StubBackend.Reply fail(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", "999");
        reply.add("responseObject", error);
        return StubBackend.Reply.ok(reply);
    }

    private static StubBackend.Reply page(String html) {
        return new StubBackend.Reply(200, "<html><body>" + html + "</body></html>");
    }
}
