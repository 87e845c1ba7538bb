/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Payments and merchants: merchant profiles with their branches, hours and photos, the photo
 * reports users send, and the one-time codes that confirm larger payments.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PaymentsArea {

    private PaymentsArea() {
    }

    /** Merchants by id, as their profiles. */
    private static final Map<Integer, JsonObject> merchants = new LinkedHashMap<>();
    /** Hours by branch id. */
    private static final Map<Integer, JsonArray> hours = new LinkedHashMap<>();
    private static JsonArray criteria = new JsonArray();
    /** Merchant ids by category. */
    private static final Map<String, List<Integer>> categories = new LinkedHashMap<>();
    /** Reports received: "merchantId/imageId/criteriaId/comment". */
    static final List<String> reports = new ArrayList<>();
    /** Payments from this amount up are confirmed by a one-time code. */
    static final double OTP_FROM_AMOUNT = 5000;
    static final int MAX_OTP_RESENDS = 3;
    static final int MAX_OTP_TRIES = 3;
    /** The code last sent to each payer (by SMS, in the real system), its resends and wrong tries. */
    private static final Map<String, String> otps = new LinkedHashMap<>();
    private static final Map<String, Integer> otpResends = new LinkedHashMap<>();
    private static final Map<String, Integer> otpFailures = new LinkedHashMap<>();
    private static final java.util.Random random = new java.util.Random();
    /** Each customer's device public key (Base64 X.509), registered before paying. */
    private static final Map<String, java.security.PublicKey> deviceKeys = new LinkedHashMap<>();
    /** Payers whose one-time code was confirmed, until their next payment. */
    private static final java.util.Set<String> otpVerified = new java.util.HashSet<>();
    /** What each merchant branch account (upid) has received. */
    private static final Map<String, Double> received = new LinkedHashMap<>();
    /** Payment requests merchants sent by link, by reference number. */
    private static final Map<String, JsonObject> links = new LinkedHashMap<>();
    /** Marketplace merchants deliver this far from their branch. */
    static final double DELIVERY_KM = 10;
    /** Appointments booked and paid for, oldest first. */
    static final List<JsonObject> appointments = new ArrayList<>();
    /** Bookable services by branch id. */
    private static final Map<Integer, JsonArray> services = new LinkedHashMap<>();
    /** Merchant payments by transaction id: "payer/branchUpid/amount", and the payer's rating of each. */
    private static final Map<String, String> payments = new LinkedHashMap<>();
    private static final Map<String, Integer> ratings = new LinkedHashMap<>();
    /** The map's category marker icon, sent inline (a one-pixel PNG). */
    static final String CATEGORY_ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /** Most one payment may move. */
    static final double MAX_PER_TRANSACTION = 100000;
    private static int nextTransaction = 5000;

    /** The stars the payer gave a payment, or null. */
    public static synchronized Integer ratingOf(String transactionId) {
        return ratings.get(transactionId);
    }

    /** What the merchant branch account has received from payments, 0 when nothing. */
    public static synchronized double received(String branchUpid) {
        return received.getOrDefault(branchUpid, 0.0);
    }

    /** The code the stand-in "sent by SMS" to the payer, or null. */
    public static synchronized String sentOtp(String payer) {
        return otps.get(payer);
    }

    /** The code the stand-in bank "sent by SMS" to verify a newly linked account (for the payer's set-up). */
    public static String bankCode(String upid) {
        return BankArea.sentCode(upid);
    }

    /** The device public key the customer registered, or null. */
    public static synchronized java.security.PublicKey deviceKey(String customerId) {
        return deviceKeys.get(customerId);
    }

    /** The short link the payment request of this reference carries (as its SMS gives it to the payer), or null. */
    public static String shortLink(String ref) {
        JsonObject found = link(ref);
        return found == null ? null : str(found, "shortLink");
    }

    /** The balance of a linked account, or null. */
    public static String balance(String upid) {
        return BankArea.balance(upid);
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        merchants.clear();
        hours.clear();
        reports.clear();
        otps.clear();
        otpResends.clear();
        otpFailures.clear();
        deviceKeys.clear();
        otpVerified.clear();
        received.clear();
        seed();
        links.clear();
        appointments.clear();
        payments.clear();
        ratings.clear();
        // The payer rates a merchant payment (1 to 5 stars); the merchant's average follows.
        backend.route("POST", "/v3/customer/*/ratings", req -> {
            JsonObject body = req.json();
            String txn = body.has("transactionId") ? body.get("transactionId").getAsString() : "";
            int stars = body.has("rating") ? body.get("rating").getAsInt() : 0;
            Integer before;
            boolean market;
            synchronized (PaymentsArea.class) {
                String payment = payments.get(txn);
                JsonObject merchant = merchants.get(body.has("merchantId") ? body.get("merchantId").getAsInt() : -1);
                if (payment == null && merchant == null) {
                    return HomeArea.rate(req); // a rating from the history, of a transaction the home area lists
                }
                if (payment == null || merchant == null || !BankArea.owns(req.wildcards.get(0), payment.split("/")[0])
                        || !hasBranch(merchant, intOf(payment.split("/")[1].substring(2)))) {
                    return envelope("404", errorBody("404", "No such payment"));
                }
                if (stars < 1 || stars > 5) {
                    return envelope("400", errorBody("400", "Rate from 1 to 5 stars"));
                }
                before = ratings.put(txn, stars);
                market = merchant.get("id").getAsInt() == MarketGiftsArea.MERCHANT_ID;
                if (!market) {
                    int count = merchant.has("ratingCount") ? merchant.get("ratingCount").getAsInt() : 10;
                    double sum = Double.parseDouble(merchant.get("avgRating").getAsString()) * count - (before == null ? 0 : before);
                    int newCount = before == null ? count + 1 : count;
                    merchant.addProperty("ratingCount", newCount);
                    merchant.addProperty("avgRating", String.format(java.util.Locale.ROOT, "%.1f", (sum + stars) / newCount));
                }
            }
            if (market) { // the marketplace merchant's ratings are the market's: this one joins them, in place of the payer's earlier one
                synchronized (MarketGiftsArea.class) {
                    if (before != null) {
                        MarketGiftsArea.merchantRatings.remove(before);
                    }
                    MarketGiftsArea.merchantRatings.add(stars);
                }
            }
            JsonObject done = new JsonObject();
            done.addProperty("message", "Thank you");
            return ok(done);
        });
        JsonObject seeded = new JsonObject();
        seeded.addProperty("id", 1);
        seeded.addProperty("source", "M");
        seeded.addProperty("merchantId", 1);
        seeded.addProperty("merchantBranchId", 11);
        seeded.addProperty("merchantName", "Green Leaf Cafe");
        seeded.addProperty("merchantLogo", SharedArea.image("logo1.png"));
        seeded.addProperty("businessAccPayee", branchUpid(11));
        seeded.addProperty("referenceNo", "PRL1001");
        seeded.addProperty("transactionAmount", "1500.00");
        seeded.addProperty("status", "P");
        seeded.addProperty("createdDate", "2026-12-01T10:00:00+0530");
        seeded.addProperty("merchantCardStatus", "N");
        seeded.addProperty("shortLink", SmeBillsArea.SHORT_LINK + "PRL1001");
        seeded.addProperty("description", "Catering order 17");
        links.put("PRL1001", seeded);

        backend.route("GET", "/request-by-link/*", req -> {
            JsonObject found = link(req.wildcards.get(0));
            if (found == null) {
                return envelope("404", errorBody("404", "No such payment request"));
            }
            JsonArray list = new JsonArray();
            list.add(found);
            JsonObject own = found.has("mobileNo") ? null : OnboardingArea.profile(String.valueOf(EkycArea.signedIn(req)));
            if (own != null) { // the seeded request is the asking customer's to pay: their own number
                found = found.deepCopy();
                found.addProperty("mobileNo", str(own, "phone"));
                list.set(0, found);
            }
            return ok(list);
        });

        // The payer turns down a pending request by its id (a merchant's or a business's link).
        backend.route("PUT", "/request-by-link/*/reject", req -> {
            JsonObject found = SmeBillsArea.linkById(req.wildcards.get(0));
            for (JsonObject l : links.values()) {
                if (req.wildcards.get(0).equals(str(l, "id"))) {
                    found = l;
                }
            }
            if (found == null) {
                return envelope("999", errorBody("404", "No such payment request"));
            }
            synchronized (PaymentsArea.class) {
                if (!"P".equals(str(found, "status"))) {
                    return envelope("999", errorBody("410", "This payment request is no longer open"));
                }
                found.addProperty("status", "R");
                found.addProperty("linkRejectedDate", java.time.OffsetDateTime.now().format(SmeBillsArea.DATE));
            }
            return envelope("000", found);
        });

        backend.route("GET", "/settings/payment-location", req -> {
            JsonArray list = new JsonArray();
            JsonObject setting = new JsonObject();
            setting.addProperty("ipaySettingName", "PAYMENT_LOCATION");
            setting.addProperty("ipaySettingValue", "N");
            list.add(setting);
            return ok(list);
        });
        // The device registers its public key; payment requests come signed with its private key.
        StubBackend.Handler registerDevice = req -> {
            try {
                byte[] der = java.util.Base64.getMimeDecoder().decode(str(req.json(), "publicKey"));
                java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                        .generatePublic(new java.security.spec.X509EncodedKeySpec(der));
                synchronized (PaymentsArea.class) {
                    deviceKeys.put(req.wildcards.get(0), key);
                }
                if (str(req.json(), "deviceId") != null) {
                    OnboardingArea.deviceRegistered(req.wildcards.get(0), str(req.json(), "deviceId"));
                }
                JsonObject done = new JsonObject();
                done.addProperty("message", "Device registered");
                return ok(done);
            } catch (Exception e) {
                return error(400, "400", "Not a public key");
            }
        };
        backend.route("PUT", "/v3/customer/*/devices", registerDevice);
        backend.route("POST", "/v3/customer/*/devices", registerDevice); // the v2 home's update from a stored device id
        // A scanned payment code: "Q" and the branch id is the code printed at each merchant branch.
        // GET /payments/info is ExpenseBeaconVoiceArea's route, which hands scanned codes to paymentInfo()
        // The services a branch takes bookings for.
        backend.route("GET", "/merchants/*/branches/*/services", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            int branchId = intOf(req.wildcards.get(1));
            if (merchant == null || !hasBranch(merchant, branchId)) {
                return envelope("404", errorBody("404", "Branch not found"));
            }
            return ok(services.getOrDefault(branchId, new JsonArray()));
        });
        // The signed-in customer's marketplace orders (MarketGiftsArea keeps them).
        backend.route("GET", "/my-orders/*/*/*/*", MarketGiftsArea::myOrders);
        backend.route("GET", "/merchants/*/branches", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            if (merchant == null) {
                return error(404, "404", "Merchant not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement b : merchant.getAsJsonArray("merchantBranchList")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", b.getAsJsonObject().get("id").getAsInt());
                item.addProperty("branchName", b.getAsJsonObject().get("branchName").getAsString());
                item.addProperty("isDefault", list.size() == 0 ? "Y" : "N");
                list.add(item);
            }
            return ok(list);
        });
        backend.route("GET", "/merchants/*/branches/*/bank-account", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            if (merchant == null || !hasBranch(merchant, intOf(req.wildcards.get(1)))) {
                return envelope("404", errorBody("404", "Branch not found"));
            }
            JsonObject account = new JsonObject();
            account.addProperty("upid", branchUpid(intOf(req.wildcards.get(1))));
            return ok(account);
        });
        // What the payer may pay now: the account's balance and the per-payment maximum.
        backend.route("POST", "/customers/*/transaction-limits", req -> {
            String payer = str(req.json(), "payer");
            if (payer == null || !BankArea.owns(req.wildcards.get(0), payer)) {
                return envelope("404", errorBody("404", "No such account"));
            }
            JsonObject limits = new JsonObject();
            limits.addProperty("total_available_amount", BankArea.balance(payer));
            limits.addProperty("max_per_transaction_amount", String.format(java.util.Locale.ROOT, "%.2f", MAX_PER_TRANSACTION));
            return ok(limits);
        });
        StubBackend.Handler merchantFee = req -> {
            JsonObject payment = opened(req);
            if (payment == null) {
                return envelope("999", errorBody("148", "The device is not registered"));
            }
            JsonObject fee = new JsonObject();
            fee.addProperty("transactionFee", "0.00");
            return ok(fee);
        };
        backend.route("POST", "/payments/merchant/fee", merchantFee);
        backend.route("POST", "/payments/instrument/fee", merchantFee);
        backend.route("POST", "/payments/order/fee", merchantFee);
        backend.route("POST", "/payments/order", req -> MarketGiftsArea.payOrder(opened(req)));
        // A merchant payment: from the payer's account to the merchant branch's account (a scanned
        // or tapped code's instrument names the branch).
        StubBackend.Handler payMerchant = req -> {
            JsonObject payment = opened(req);
            if (payment == null) {
                return envelope("999", errorBody("148", "The device is not registered"));
            }
            String instrument = str(payment, "instrumentReference");
            if (instrument != null && instrument.startsWith("INS")) {
                payment.addProperty("payee", branchUpid(intOf(instrument.substring(3))));
            }
            JsonObject ekyc = V2BankEkycArea.ekycOf(String.valueOf(EkycArea.signedIn(req)));
            if (ekyc != null && "R".equals(str(ekyc, "ekycStatus"))) { // a rejected eKYC: the app leads into the resubmission
                return envelope("999", errorBody("KYCR", "Your eKYC details were rejected. Please submit them again."));
            }
            String payer = str(payment, "payer");
            String payee = str(payment, "payee");
            double amount = Double.parseDouble(str(payment, "amount").replace(",", ""));
            // a wallet customer's upid (UP-<customer id>, as the contact lookup gives it) is paid into their default account
            String wallet = payee != null && payee.matches("UP-\\d+") ? BankArea.defaultAccountOf(payee.substring(3)) : null;
            if (payee == null || !payee.matches("MB\\d+|BZ\\d+") && wallet == null || amount <= 0 || amount > MAX_PER_TRANSACTION) {
                return envelope("999", errorBody("400", "This payment can't be made"));
            }
            JsonObject link = null;
            if ("PAY_BY_LINK".equals(str(payment, "additionalKey")) && payment.has("additionalValue")) {
                link = link(str(payment.getAsJsonObject("additionalValue"), "transactionRefNo"));
                if (link == null || !"P".equals(str(link, "status"))) {
                    return envelope("999", errorBody("410", "This payment request is no longer open"));
                }
                if (Math.abs(Double.parseDouble(str(link, "transactionAmount")) - amount) > 0.001
                        || !payee.equals(str(link, "businessAccPayee"))) {
                    return envelope("999", errorBody("400", "The payment does not match the request"));
                }
            }
            synchronized (PaymentsArea.class) {
                if (amount >= OTP_FROM_AMOUNT && !otpVerified.remove(payer)) {
                    return envelope("999", errorBody("269", "Confirm the payment with the code sent to you"));
                }
            }
            JsonObject answer = new JsonObject();
            if (!BankArea.post(payer, -amount, "Payment to merchant " + payee)) {
                answer.addProperty("code", "F");
                answer.addProperty("message", "Not enough money in the account");
                return ok(answer);
            }
            synchronized (PaymentsArea.class) {
                received.merge(payee, amount, Double::sum);
                if (link != null) {
                    link.addProperty("status", "S");
                }
                String txn = String.valueOf(nextTransaction++);
                payments.put(txn, payer + "/" + payee + "/" + amount);
                answer.addProperty("transactionId", txn);
            }
            if (payee.startsWith("BZ")) {
                SmeBillsArea.businessPaid(payee.substring(2), String.format(java.util.Locale.ROOT, "%.2f", amount), payer, "LINK");
            }
            if (wallet != null) {
                BankArea.post(wallet, amount, "Payment from " + BankArea.account(payer).get("accountNo").getAsString());
                HomeArea.paymentRecorded(payer, payee.substring(3), amount, "CUSTOMER_CUSTOMER", MarketGiftsArea.walletUserName(payee), payee,
                        str(answer, "transactionId"));
            } else {
                HomeArea.paymentRecorded(payer, null, amount, payee.startsWith("BZ") ? "CUSTOMER_BUSINESS_ACCOUNT" : "CUSTOMER_MERCHANT",
                        payeeName(payee), payee, str(answer, "transactionId"));
            }
            answer.addProperty("code", "A");
            answer.addProperty("message", "Payment successful");
            return ok(answer);
        };
        backend.route("POST", "/payments/merchant", payMerchant);
        backend.route("POST", "/payments/instrument", payMerchant);


        // A booking paid for: the fee goes from the payer to the branch; the appointment waits for the merchant.
        backend.route("POST", "/payments/appointment", req -> {
            JsonObject booking = opened(req);
            if (booking == null) {
                return envelope("999", errorBody("148", "The device is not registered"));
            }
            String payer = str(booking, "payer");
            String payee = str(booking, "payee");
            int branchId = payee != null && payee.startsWith("MB") ? intOf(payee.substring(2)) : -1;
            JsonObject service = null;
            for (JsonElement e : services.getOrDefault(branchId, new JsonArray())) {
                if (e.getAsJsonObject().get("id").getAsString().equals(str(booking, "merchantServiceId"))) {
                    service = e.getAsJsonObject();
                }
            }
            if (service == null || !String.valueOf(branchId).equals(str(booking, "merchantBranchId"))
                    || Math.abs(Double.parseDouble(str(booking, "amount")) - Double.parseDouble(str(service, "bookingFee"))) > 0.001) {
                return envelope("999", errorBody("400", "This booking can't be paid"));
            }
            double fee = Double.parseDouble(str(service, "bookingFee"));
            JsonObject answer = new JsonObject();
            if (!BankArea.post(payer, -fee, "Booking fee " + service.get("name").getAsString())) {
                answer.addProperty("code", "F");
                answer.addProperty("message", "Not enough money in the account");
                return ok(answer);
            }
            synchronized (PaymentsArea.class) {
                received.merge(payee, fee, Double::sum);
                JsonObject merchant = null;
                JsonObject branch = null;
                for (JsonObject m : merchants.values()) {
                    if (hasBranch(m, branchId)) {
                        merchant = m;
                        branch = find(m.getAsJsonArray("merchantBranchList"), branchId);
                    }
                }
                JsonObject appointment = new JsonObject();
                appointment.addProperty("bookingRefNumber", "BK" + nextTransaction);
                appointment.addProperty("status", "PENDING");
                appointment.addProperty("merchantId", merchant.get("id").getAsString());
                appointment.addProperty("merchantName", merchant.get("merchantName").getAsString());
                appointment.addProperty("merchantBranchId", String.valueOf(branchId));
                appointment.addProperty("merchantBranchName", branch.get("branchName").getAsString());
                appointment.addProperty("branchMobile", branch.get("contactNo").getAsString());
                appointment.addProperty("latitude", branch.get("latitude").getAsString());
                appointment.addProperty("longitude", branch.get("longitude").getAsString());
                appointment.addProperty("merchantServiceId", service.get("id").getAsString());
                appointment.addProperty("merchantServiceName", service.get("name").getAsString());
                appointment.addProperty("bookingFee", str(service, "bookingFee"));
                appointment.addProperty("bookingStartTime", str(booking, "bookingStartTime"));
                appointment.addProperty("bookingEndTime", BookingHealthArea.endOf(str(booking, "bookingStartTime"), str(service, "timeDuration")));
                appointment.addProperty("merchantStaffId", str(booking, "merchantStaffId"));
                appointment.addProperty("customerName", str(booking, "customerName"));
                appointment.addProperty("customerMobile", str(booking, "customerContactNo"));
                appointment.addProperty("remark", str(booking, "remark"));
                appointment.addProperty("isShopRating", "N");
                appointment.addProperty("isServiceRating", "N");
                appointment.addProperty("payer", payer);
                appointment.addProperty("customer", EkycArea.signedIn(req)); // whose booking it is
                appointments.add(appointment);
                String txn = String.valueOf(nextTransaction++);
                payments.put(txn, payer + "/" + payee + "/" + fee);
                answer.addProperty("transactionId", txn);
            }
            answer.addProperty("code", "A");
            answer.addProperty("message", "Payment successful");
            return ok(answer);
        });
        // One appointment of the signed-in customer, by its booking reference.
        backend.route("GET", "/appointments/*", req -> {
            synchronized (PaymentsArea.class) {
                JsonObject a = BookingHealthArea.own(req, req.wildcards.get(0));
                if (a != null) {
                    return ok(a);
                }
            }
            return envelope("404", errorBody("404", "No such appointment"));
        });
        // The signed-in customer's appointments with one status, newest first.
        backend.route("GET", "/appointments", req -> {
            JsonArray out = new JsonArray();
            synchronized (PaymentsArea.class) {
                for (int i = appointments.size() - 1; i >= 0; i--) {
                    JsonObject a = appointments.get(i);
                    String status = a.get("status").getAsString(); // served ones stay with the approved
                    boolean mine = String.valueOf(EkycArea.signedIn(req)).equals(str(a, "customer"));
                    if (mine && (status.equals(req.query.get("status")) || "COMPLETED".equals(status) && "APPROVED".equals(req.query.get("status")))) {
                        out.add(a);
                    }
                }
            }
            return ok(out);
        });

        // Marketplace: the merchants (by product type) that deliver near a delivery location (MarketGiftsArea keeps those).
        backend.route("GET", "/product-types/*/*", req -> {
            JsonArray out = new JsonArray();
            int typeId = 0;
            for (Map.Entry<String, List<Integer>> c : categories.entrySet()) {
                typeId++;
                if (!marketBranches(req.wildcards.get(0), req.wildcards.get(1), typeId, null).isEmpty()) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", typeId);
                    type.addProperty("code", c.getKey().toUpperCase());
                    type.addProperty("description", c.getKey().substring(0, 1).toUpperCase() + c.getKey().substring(1));
                    type.addProperty("typeIcon", SharedArea.image(c.getKey() + ".png"));
                    out.add(type);
                }
            }
            return ok(out);
        });
        // One page (pages from 0) of the merchant branches delivering near the point, of one product type (0: all).
        backend.route("GET", "/market-merchants/*/*/*/*/*", req -> {
            List<JsonObject> found = marketBranches(req.wildcards.get(0), req.wildcards.get(1),
                    intOf(req.wildcards.get(4)), req.query.get("name"));
            int size = Math.max(1, intOf(req.wildcards.get(2)));
            int page = Math.max(0, intOf(req.wildcards.get(3)));
            JsonArray out = new JsonArray();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                found.get(i).addProperty("avgRating", avgRating(merchants.get(found.get(i).get("id").getAsInt())));
                out.add(found.get(i));
            }
            return ok(out);
        });

        backend.route("POST", "/payments/otp", req -> {
            JsonObject body = req.json();
            String payer = str(body, "payer");
            double amount = body.has("amount") ? Double.parseDouble(str(body, "amount").replace(",", "")) : 0;
            JsonObject answer = new JsonObject();
            boolean needed = payer != null && amount >= OTP_FROM_AMOUNT;
            if (needed) {
                sendOtp(payer);
                otpResends.put(payer, 0);
                otpFailures.put(payer, 0);
            }
            answer.addProperty("isOTPGenerate", needed ? "Y" : "N");
            return ok(answer);
        });
        backend.route("POST", "/payments/otp/resend", req -> {
            String payer = str(req.json(), "payer");
            if (payer == null || sentOtp(payer) == null) {
                return envelope("999", errorBody("404", "No code was requested for this payment"));
            }
            int resends = otpResends.getOrDefault(payer, 0);
            JsonObject answer = new JsonObject();
            if (resends >= MAX_OTP_RESENDS) {
                answer.addProperty("isResendAttOver", "Y");
                answer.addProperty("message", "No more codes can be sent");
            } else {
                otpResends.put(payer, resends + 1);
                sendOtp(payer);
                answer.addProperty("isResendAttOver", "N");
                answer.addProperty("message", "A new code has been sent to your mobile");
            }
            return ok(answer);
        });
        backend.route("GET", "/settings/otp-resend-time", req -> {
            JsonArray settings = new JsonArray();
            JsonObject wait = new JsonObject();
            wait.addProperty("ipaySettingName", "OTP_RESEND_TIME");
            wait.addProperty("ipaySettingValue", 30000);
            settings.add(wait);
            return ok(settings);
        });
        backend.route("POST", "/payments/otp/verify/*", req -> {
            JsonObject body = req.json();
            String payer = str(body, "payer");
            String code = payer == null ? null : sentOtp(payer);
            if (code == null) {
                return envelope("999", errorBody("404", "No code was requested for this payment"));
            }
            int failures = otpFailures.getOrDefault(payer, 0);
            if (failures >= MAX_OTP_TRIES) {
                return envelope("999", errorBody("267", "Too many wrong codes"));
            }
            if (!code.equals(str(body, "otp"))) {
                otpFailures.put(payer, failures + 1);
                return envelope("999", errorBody("268", "The code is not correct"));
            }
            synchronized (PaymentsArea.class) {
                otps.remove(payer);
                otpVerified.add(payer);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isValid", "Y");
            answer.addProperty("message", "Verified");
            return ok(answer);
        });

        // A merchant's name and logo (the map's detail card).
        backend.route("GET", "/merchant-details/*", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            if (merchant == null) {
                return envelope("404", errorBody("404", "Merchant not found"));
            }
            JsonObject details = new JsonObject();
            details.addProperty("id", merchant.get("id").getAsInt());
            details.addProperty("name", merchant.get("merchantName").getAsString());
            details.addProperty("logoImagePath", merchant.get("logoPath").getAsString());
            return ok(details);
        });
        backend.route("GET", "/merchants/*/profile", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            if (merchant == null) {
                return error(404, "404", "Merchant not found");
            }
            JsonObject shown = merchant.deepCopy();
            shown.addProperty("avgRating", avgRating(merchant));
            return ok(shown);
        });
        backend.route("GET", "/merchants/*/branches/*/operating-times", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            JsonArray times = hours.get(intOf(req.wildcards.get(1)));
            if (merchant == null || times == null || !hasBranch(merchant, intOf(req.wildcards.get(1)))) {
                return error(404, "404", "Branch not found");
            }
            return ok(times);
        });
        backend.route("GET", "/merchants/image-report-criteria", req -> ok(criteria));

        // Merchant lists: by category, filtered by name and (nearby) by distance from the payer.
        backend.route("GET", "/merchants/search", req -> ok(merchantCategories(req.query.get("name"), null, 0, 0, 0)));
        backend.route("GET", "/merchants/nearby", req -> ok(merchantCategories(req.query.get("name"), "near",
                Double.parseDouble(req.query.getOrDefault("lat", "0")), Double.parseDouble(req.query.getOrDefault("lng", "0")),
                Double.parseDouble(req.query.getOrDefault("radius", "0")))));
        // The map strip: each category with the branches (and their positions) of its merchants.
        backend.route("GET", "/merchants/categories/*", req -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<Integer>> c : categories.entrySet()) {
                JsonObject cat = new JsonObject();
                cat.addProperty("code", c.getKey());
                cat.addProperty("description", c.getKey().substring(0, 1).toUpperCase() + c.getKey().substring(1));
                cat.addProperty("categoryIcon", CATEGORY_ICON);
                JsonArray locations = new JsonArray();
                for (int id : c.getValue()) {
                    JsonObject m = merchants.get(id);
                    for (JsonElement b : m.getAsJsonArray("merchantBranchList")) {
                        JsonObject branch = b.getAsJsonObject();
                        JsonObject loc = new JsonObject();
                        loc.addProperty("merchantId", id);
                        loc.addProperty("merchantName", m.get("merchantName").getAsString());
                        loc.addProperty("merchantBranchId", branch.get("id").getAsInt());
                        loc.addProperty("merchantBranchName", branch.get("branchName").getAsString());
                        loc.addProperty("latitude", branch.get("latitude").getAsString());
                        loc.addProperty("longitude", branch.get("longitude").getAsString());
                        locations.add(loc);
                    }
                }
                cat.add("merchants", locations);
                out.add(cat);
            }
            return ok(out);
        });

        backend.route("POST", "/merchants/*/images/report", req -> {
            int merchantId = intOf(req.wildcards.get(0));
            JsonObject body = req.json();
            int imageId = body.has("imageId") ? body.get("imageId").getAsInt() : -1;
            int criteriaId = body.has("criteriaId") ? body.get("criteriaId").getAsInt() : 0;
            JsonObject merchant = merchants.get(merchantId);
            if (merchant == null || !hasImage(merchant, imageId)) {
                return envelope("404", errorBody("404", "Photo not found"));
            }
            JsonObject criterion = find(criteria, criteriaId);
            if (criterion == null) {
                return envelope("400", errorBody("400", "Unknown report reason"));
            }
            String comment = body.has("comment") && !body.get("comment").isJsonNull() ? body.get("comment").getAsString() : null;
            if ("other".equals(criterion.get("code").getAsString()) && (comment == null || comment.trim().isEmpty())) {
                return envelope("400", errorBody("400", "Say why you report this photo"));
            }
            String key = merchantId + "/" + imageId + "/";
            for (String r : reports) {
                if (r.startsWith(key)) {
                    return envelope("409", errorBody("409", "You have already reported this photo"));
                }
            }
            reports.add(key + criteriaId + "/" + comment);
            JsonObject done = new JsonObject();
            done.addProperty("message", "Reported");
            return envelope("000", done);
        });
    }

    /** A payment request by its reference: a merchant's, or a link a business sent. */
    private static JsonObject link(String ref) {
        return links.containsKey(ref) ? links.get(ref) : SmeBillsArea.linkByRef(ref);
    }

    /** The name a payee account goes by: its merchant's (MB: a branch's) or its business's (BZ). */
    private static String payeeName(String payee) {
        if (payee.startsWith("BZ")) {
            return SmeBillsArea.businessName(payee.substring(2));
        }
        synchronized (PaymentsArea.class) {
            for (JsonObject merchant : merchants.values()) {
                if (hasBranch(merchant, intOf(payee.substring(2)))) {
                    return merchant.get("merchantName").getAsString();
                }
            }
        }
        return payee;
    }

    static String branchUpid(int branchId) {
        return "MB" + branchId;
    }

    /**
     * The payment request inside a signed body: {"content": parts joined by "@@@", each the
     * Base64 of a JSON piece encrypted with the device's private key}. It is opened with the
     * registered public key of the customer owning the payer; null when no key opens it.
     */
    static synchronized JsonObject opened(StubBackend.Request req) {
        String content = str(req.json(), "content");
        if (content == null || content.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, java.security.PublicKey> key : deviceKeys.entrySet()) {
            try {
                StringBuilder json = new StringBuilder();
                for (String part : content.split("@@@")) {
                    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key.getValue());
                    json.append(new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(part)),
                            java.nio.charset.StandardCharsets.UTF_8));
                }
                JsonObject payment = com.google.gson.JsonParser.parseString(json.toString()).getAsJsonObject();
                String payer = str(payment, "payer");
                if (payer != null && BankArea.owns(key.getKey(), payer)) {
                    return payment;
                }
            } catch (Exception e) {
                // not this device's key
            }
        }
        return null;
    }

    /**
     * Only stores a new random code, zero-padded to four digits (0000 to 9999), in place of any
     * earlier one for the payer. Nothing is sent, so it is read back through sentOtp, whereas the
     * real system sends it by SMS.
     */
    private static synchronized void sendOtp(String payer) {
        otps.put(payer, String.format("%04d", random.nextInt(10000)));
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static void seed() {
        JsonObject cafe = merchant(1, "Green Leaf Cafe", null, "Y", "Y"); // the market's merchant: its ratings are the market's (avgRating)
        JsonArray branches = new JsonArray();
        branches.add(branch(11, "Main Street", "12 Main Street", "Colombo 03", "0112345678", 6.9147, 79.8530));
        branches.add(branch(12, "Lake Side", "4 Lake Road", "Kandy", "0812345678", 7.2906, 80.6337));
        cafe.add("merchantBranchList", branches);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", 100 + i);
            image.addProperty("imagePath", SharedArea.image("cafe" + i + ".png"));
            images.add(image);
        }
        cafe.add("merchantImage", images);
        JsonArray cards = new JsonArray();
        JsonObject visa = new JsonObject();
        visa.addProperty("cardType", "VISA");
        visa.addProperty("logoPath", SharedArea.image("visa.png"));
        cards.add(visa);
        cafe.add("cardResponse", cards);
        merchants.put(1, cafe);
        hours.put(11, week("08:00", "20:30", "Sunday"));
        hours.put(12, week("09:00", "17:00", "Saturday"));

        JsonObject books = merchant(2, "Corner Books", "3", "N", "N");
        JsonArray one = new JsonArray();
        one.add(branch(21, "Town", "1 Temple Road", "Galle", "0912345678", 6.0535, 80.2210));
        books.add("merchantBranchList", one);
        books.add("merchantImage", new JsonArray());
        books.add("cardResponse", new JsonArray());
        merchants.put(2, books);
        categories.clear();
        categories.put("food", new ArrayList<>(List.of(1)));
        categories.put("books", new ArrayList<>(List.of(2)));
        hours.put(21, new JsonArray());
        services.clear();
        JsonArray cafeServices = new JsonArray();
        String[][] offered = {{"31", "Table for four", "500.00", "90", "4.5"}, {"32", "Private dining room", "2500.00", "180", "0.0"}};
        for (String[] o : offered) {
            JsonObject service = new JsonObject();
            service.addProperty("id", o[0]);
            service.addProperty("name", o[1]);
            service.addProperty("bookingFee", o[2]);
            service.addProperty("timeDuration", o[3]);
            service.addProperty("ratingValue", o[4]);
            cafeServices.add(service);
        }
        services.put(11, cafeServices);
        String[][] reasons = {{"1", "offensive", "Offensive content", "A"}, {"2", "wrong", "Not this merchant", "A"},
                {"3", "old", "Out of date", "I"}, {"4", "other", "Other", "A"}};
        criteria = new JsonArray();
        for (String[] r : reasons) {
            JsonObject c = new JsonObject();
            c.addProperty("id", Integer.parseInt(r[0]));
            c.addProperty("code", r[1]);
            c.addProperty("description", r[2]);
            c.addProperty("status", r[3]);
            criteria.add(c);
        }
    }

    /**
     * The merchant's average rating: the marketplace merchant's is the mean of the ratings the market
     * holds (MarketGiftsArea, which its reviews count), every other merchant's its own.
     */
    private static String avgRating(JsonObject merchant) {
        if (merchant.get("id").getAsInt() != MarketGiftsArea.MERCHANT_ID) {
            return merchant.get("avgRating").getAsString();
        }
        return MarketGiftsArea.merchantRating();
    }

    private static JsonObject merchant(int id, String name, String rating, String cards, String images) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("merchantName", name);
        m.addProperty("logoPath", SharedArea.image("logo" + id + ".png"));
        m.addProperty("avgRating", rating);
        m.addProperty("description", name + " serves the neighbourhood.");
        m.addProperty("operatingSince", "2015");
        m.addProperty("websiteUrl", "www.example.com");
        m.addProperty("specialServices", "Free delivery");
        m.addProperty("cardAcceptance", cards);
        m.addProperty("imageAvailability", images);
        m.addProperty("address", "Head office");
        m.addProperty("contactNo", "0110000000");
        m.addProperty("displayContact", "Y");
        m.addProperty("email", "info@example.com");
        return m;
    }

    private static JsonObject branch(int id, String name, String line1, String line2, String contact, double lat, double lon) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("branchName", name);
        b.addProperty("addressLine1", line1);
        b.addProperty("addressLine2", line2);
        b.addProperty("contactNo", contact);
        b.addProperty("latitude", lat);
        b.addProperty("longitude", lon);
        return b;
    }

    private static JsonArray week(String open, String close, String closedDay) {
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        JsonArray week = new JsonArray();
        for (String day : days) {
            JsonObject t = new JsonObject();
            t.addProperty("day", day);
            t.addProperty("openTime", open);
            t.addProperty("closeTime", close);
            t.addProperty("isWorkingDay", day.equals(closedDay) ? "N" : "Y");
            week.add(t);
        }
        return week;
    }

    /**
     * The merchant list by category: merchants whose name holds the text and, when "near", that
     * have a branch within radiusKm of the point (great-circle distance). Empty categories are left out.
     */
    private static JsonArray merchantCategories(String name, String near, double lat, double lng, double radiusKm) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Integer>> c : categories.entrySet()) {
            JsonArray list = new JsonArray();
            for (int id : c.getValue()) {
                JsonObject m = merchants.get(id);
                String merchantName = m.get("merchantName").getAsString();
                if (name != null && !name.isEmpty() && !merchantName.toLowerCase().contains(name.toLowerCase())) {
                    continue;
                }
                if (near != null) {
                    boolean close = false;
                    for (JsonElement b : m.getAsJsonArray("merchantBranchList")) {
                        JsonObject branch = b.getAsJsonObject();
                        close |= distanceKm(lat, lng, branch.get("latitude").getAsDouble(), branch.get("longitude").getAsDouble()) <= radiusKm;
                    }
                    if (!close) {
                        continue;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("name", merchantName);
                item.addProperty("logoImagePath", m.get("logoPath").getAsString());
                list.add(item);
            }
            if (list.size() > 0) {
                JsonObject cat = new JsonObject();
                cat.addProperty("description", c.getKey());
                cat.add("merchants", list);
                out.add(cat);
            }
        }
        return out;
    }

    /** The branches within delivery distance of the point, of merchants of the product type (0: any) and name. */
    private static synchronized List<JsonObject> marketBranches(String lat, String lng, int typeId, String name) {
        List<JsonObject> out = new ArrayList<>();
        int t = 0;
        for (Map.Entry<String, List<Integer>> c : categories.entrySet()) {
            t++;
            if (typeId != 0 && typeId != t) {
                continue;
            }
            for (int id : c.getValue()) {
                JsonObject m = merchants.get(id);
                String merchantName = m.get("merchantName").getAsString();
                if (name != null && !merchantName.toLowerCase().contains(name.toLowerCase())) {
                    continue;
                }
                boolean first = true;
                for (JsonElement b : m.getAsJsonArray("merchantBranchList")) {
                    JsonObject branch = b.getAsJsonObject();
                    if (distanceKm(Double.parseDouble(lat), Double.parseDouble(lng), branch.get("latitude").getAsDouble(),
                            branch.get("longitude").getAsDouble()) <= DELIVERY_KM) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", id);
                        item.addProperty("branchId", branch.get("id").getAsInt());
                        item.addProperty("name", merchantName);
                        item.addProperty("branchName", branch.get("branchName").getAsString());
                        item.addProperty("isDefaultBranch", first ? "Y" : "N");
                        item.addProperty("logoImagePath", m.get("logoPath").getAsString());
                        item.addProperty("contactNo", branch.get("contactNo").getAsString());
                        item.addProperty("latitude", branch.get("latitude").getAsDouble());
                        item.addProperty("longitude", branch.get("longitude").getAsDouble());
                        out.add(item);
                    }
                    first = false;
                }
            }
        }
        return out;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean hasBranch(JsonObject merchant, int branchId) {
        return find(merchant.getAsJsonArray("merchantBranchList"), branchId) != null;
    }

    private static boolean hasImage(JsonObject merchant, int imageId) {
        return find(merchant.getAsJsonArray("merchantImage"), imageId) != null;
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject errorBody(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        return error;
    }

    /** 200 with the app's envelope {responseCode, responseObject}. */
    private static StubBackend.Reply envelope(String code, JsonElement body) {
        JsonObject env = new JsonObject();
        env.addProperty("responseCode", code);
        env.add("responseObject", body);
        return StubBackend.Reply.ok(env);
    }

    private static StubBackend.Reply ok(JsonElement body) {
        return envelope("000", body);
    }

    private static StubBackend.Reply error(int status, String code, String message) {
        JsonObject env = new JsonObject();
        env.addProperty("responseCode", code);
        env.add("responseObject", errorBody(code, message));
        return StubBackend.Reply.status(status, env);
    }

    /** What a scanned payment code stands for (beacon references are ExpenseBeaconVoiceArea's). */
    static StubBackend.Reply paymentInfo(StubBackend.Request req) {
        String ref = req.query.getOrDefault("ref", "");
        int branchId = ref.startsWith("Q") ? intOf(ref.substring(1)) : -1;
        for (JsonObject merchant : merchants.values()) {
            if (hasBranch(merchant, branchId)) {
                JsonObject info = new JsonObject();
                info.addProperty("instrumentReference", "INS" + branchId);
                info.addProperty("promptReferenceAccountNo", "N");
                info.addProperty("name", merchant.get("merchantName").getAsString());
                info.addProperty("logoImagePath", merchant.get("logoPath").getAsString());
                info.addProperty("upid", branchUpid(branchId));
                info.addProperty("amount", "0"); // a printed code holds no amount: the payer types it
                return ok(info);
            }
        }
        return envelope("404", errorBody("404", "This is not a merchant's payment code"));
    }
}
