/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Utility billers the customer registers (bill presentment).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.StubBackend.Reply;
import backend.StubBackend.Request;

public final class SmeBillsArea {

    /** Utility merchants: id -> name, account number rule, category code, category name, account label. */
    static final Map<Integer, String[]> utilityMerchants = new LinkedHashMap<>();
    /** Billers the customer registered, oldest first (the app's request plus refId). */
    public static final List<JsonObject> billers = new ArrayList<>();
    /** What each utility account ("merchantId/accountNo") has been paid since its last bill. */
    static final Map<String, java.math.BigDecimal> utilityPaid = new LinkedHashMap<>();
    /** Utility payments made, of every account (each receipt's id counts them). */
    static int utilityPayments;
    /** Business categories a sole trader picks from. */
    static final String[] CATEGORIES = {"Grocery", "Restaurant", "Clothing", "Services"};
    /** Business accounts applied for, oldest first (the app's request plus id and status). */
    public static final List<JsonObject> businessAccounts = new ArrayList<>();
    /** Payments into each business account (by id), oldest first. */
    static final Map<String, List<JsonObject>> businessPayments = new LinkedHashMap<>();
    /** QR codes of each business account (by id): the fixed one first, then those made for an amount. */
    static final Map<String, List<JsonObject>> businessQrs = new LinkedHashMap<>();
    /** Where the stand-in's short links of payment requests start (the host the app's manifest opens), then the request's code. */
    static final String SHORT_LINK = "https://pay.dorbetor.example/l/";
    /** Payment links each business account sent (by id), oldest first. */
    public static final Map<String, List<JsonObject>> requestLinks = new LinkedHashMap<>();
    /** Bills the customer shared with others (FenroTec), oldest first (the app's body plus billId and payer upid). */
    public static final List<JsonObject> sharedBills = new ArrayList<>();

    private SmeBillsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (SmeBillsArea.class) {
            utilityMerchants.clear();
            utilityMerchants.put(41, new String[] {"Ceylon Electricity Board", "\\d{10}", "ELEC", "Electricity", "Account number"});
            utilityMerchants.put(42, new String[] {"National Water Supply", "\\d{2}/\\d{2}/\\d{3}/\\d{3}/\\d{2}", "WATER", "Water", "Account number"});
            billers.clear();
            utilityPaid.clear();
            utilityPayments = 0;
            businessAccounts.clear();
            businessPayments.clear();
            businessQrs.clear();
            requestLinks.clear();
            sharedBills.clear();
        }
        backend.route("POST", "/fenro-tec/*", SmeBillsArea::shareBill);
        backend.route("GET", "/business-categories", SmeBillsArea::businessCategories);
        backend.route("POST", "/business-accounts", SmeBillsArea::applyForBusinessAccount);
        backend.route("POST", "/register-biller", SmeBillsArea::registerBiller);
        backend.route("GET", "/v3/customer/*/utilityMerchants", SmeBillsArea::utilityMerchantList);
        backend.route("GET", "/utility-categories/*", SmeBillsArea::utilityMerchantList);
        backend.route("GET", "/biller", SmeBillsArea::billerList);
        backend.route("PUT", "/biller/*", SmeBillsArea::updateBiller);
        backend.route("POST", "/auto-payment/*", SmeBillsArea::enableAutoPayment);
        backend.route("PUT", "/auto-payment/*", SmeBillsArea::cancelAutoPayment);
        backend.route("POST", "/v3/utilities/outstanding", SmeBillsArea::outstandingOf);
        backend.route("GET", "/customers/*/utility-providers/*", SmeBillsArea::utilityProvider);
        backend.route("POST", "/payments/utility/fee", SmeBillsArea::utilityFee);
        backend.route("POST", "/payments/utility", SmeBillsArea::payUtility);
        backend.route("GET", "/merchant-list", SmeBillsArea::reloadMerchants);
        backend.route("GET", "/package-list/*", SmeBillsArea::reloadPackages);
        backend.route("GET", "/sent-bills", SmeBillsArea::sentBillList);
        backend.route("GET", "/bill-detail/*", SmeBillsArea::billDetail);
        backend.route("GET", "/bill-detail/*/*", SmeBillsArea::billDetail);
        backend.route("PUT", "/fenro-tec/*", SmeBillsArea::rejectShare);
        backend.route("DELETE", "/fenro-tec/*", SmeBillsArea::closeBill);
        backend.route("GET", "/business-accounts", SmeBillsArea::businessAccountList);
        // Business accounts the customer already holds: one more may be opened without the checks of a first one.
        backend.route("GET", "/existing-business-accounts", SmeBillsArea::businessAccountList);
        backend.route("PUT", "/business-accounts/*/acquiringMethods", SmeBillsArea::acquiringMethods);
        backend.route("DELETE", "/business-account/*", SmeBillsArea::deleteBusiness);
        backend.route("GET", "/account-number/*", SmeBillsArea::businessAccountNumber);
        backend.route("GET", "/business-transactions/*", SmeBillsArea::businessTransactionList);
        backend.route("GET", "/business-qr/*", SmeBillsArea::businessQrList);
        backend.route("GET", "/business-instruments/*", SmeBillsArea::businessInstruments);
        backend.route("GET", "/business-bank-accounts/*", SmeBillsArea::businessBankAccounts);
        backend.route("POST", "/change-selected-account/*", SmeBillsArea::changeSelectedAccount);
        backend.route("POST", "/business-instruments/*", SmeBillsArea::businessInstruments);
        backend.route("PUT", "/business-accounts/*/instruments/*/status", SmeBillsArea::instrumentStatus);
        backend.route("POST", "/business-qr/*", SmeBillsArea::generateBusinessQr);
        backend.route("POST", "/business-accounts/*/request-links", SmeBillsArea::createRequestLink);
        backend.route("GET", "/business-accounts/*/request-links", SmeBillsArea::requestLinkList);
        backend.route("GET", "/request-by-link/*/*", SmeBillsArea::cancelRequestLink);
    }

    static String str(JsonObject json, String name) {
        return MarketGiftsArea.str(json, name);
    }

    /** The id of the customer signed in on the request (its bearer token: "token-<id>" or one issued at login), or null. */
    static String customerOf(Request request) {
        return EkycArea.signedIn(request);
    }

    private static synchronized Reply registerBiller(Request request) {
        JsonObject body = request.json();
        String[] merchant = utilityMerchants.get(body.get("utilityMerchantId").getAsInt());
        if (merchant == null) {
            return HomeArea.error("404", "This biller is not available.");
        }
        String accountNo = str(body, "accountNo").trim();
        if (!accountNo.matches(merchant[1])) {
            return HomeArea.error("422", "The account number is not a " + merchant[0] + " account number.");
        }
        for (JsonObject b : billers) {
            if (str(b, "accountNo").equals(accountNo) && b.get("utilityMerchantId").getAsInt() == body.get("utilityMerchantId").getAsInt()) {
                return HomeArea.error("409", "This account is already in your billers.");
            }
        }
        body.addProperty("accountNo", accountNo);
        body.addProperty("refId", "BLR" + (9001 + billers.size()));
        body.addProperty("autoPaymentEnabled", "N");
        billers.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("accountNo", accountNo);
        payload.addProperty("refId", str(body, "refId"));
        payload.addProperty("nickname", str(body, "nickname"));
        return HomeArea.ok(payload);
    }

    // SME business accounts.

    private static Reply businessCategories(Request request) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 301 + i);
            c.addProperty("description", CATEGORIES[i]);
            list.add(c);
        }
        return HomeArea.ok(list);
    }

    private static synchronized Reply applyForBusinessAccount(Request request) {
        JsonObject body = request.json();
        String name = str(body, "businessName");
        if (name == null || name.trim().isEmpty()) {
            return HomeArea.error("400", "The business name is required.");
        }
        for (JsonObject b : businessAccounts) {
            if (name.trim().equalsIgnoreCase(str(b, "businessName"))) {
                return HomeArea.error("409", "A business with this name is already registered.");
            }
        }
        body.addProperty("id", 801 + businessAccounts.size());
        body.addProperty("customer", customerOf(request));
        // Paid into a verified account of the customer's, a sole trader's business takes payments
        // at once; without one it waits for the bank account to be linked.
        JsonObject settlement = str(body, "upid") == null ? null : BankArea.account(str(body, "upid"));
        boolean active = settlement != null && "Y".equals(str(settlement, "isVerified"));
        body.addProperty("status", active ? "A" : "PENDING");
        body.addProperty("businessAccountStatus", active ? "A" : "P");
        businessAccounts.add(body);
        return HomeArea.ok(body);
    }

    // Bills shared with other users (bill split).

    private static synchronized Reply shareBill(Request request) {
        JsonObject body = request.json();
        java.math.BigDecimal total = new java.math.BigDecimal(str(body, "totalBillAmount"));
        java.math.BigDecimal shares = java.math.BigDecimal.ZERO;
        JsonArray payers = body.getAsJsonArray("fenroTecCustomerInfos");
        if (payers == null || payers.size() == 0) {
            return HomeArea.error("400", "Add at least one person to share the bill with.");
        }
        for (com.google.gson.JsonElement p : payers) {
            JsonObject payer = p.getAsJsonObject();
            if (str(payer, "upid") == null) {
                return HomeArea.error("404", "One of the people is not a wallet user.");
            }
            shares = shares.add(new java.math.BigDecimal(str(payer, "contributeAmount")));
        }
        if (shares.compareTo(total) > 0) {
            return HomeArea.error("422", "The shares are more than the bill.");
        }
        JsonObject from = BankArea.account(request.wildcards.get(0));
        if (from == null || !str(from, "customer").equals(customerOf(request))) {
            return HomeArea.error("404", "Choose one of your accounts to pay the bill from.");
        }
        body.addProperty("billId", 601 + sharedBills.size());
        body.addProperty("payerUpid", request.wildcards.get(0));
        body.addProperty("customer", customerOf(request));
        body.addProperty("status", "OPEN");
        body.addProperty("createdDate", java.time.OffsetDateTime.now().format(DATE));
        int n = 0;
        for (com.google.gson.JsonElement p : payers) {
            p.getAsJsonObject().addProperty("id", String.valueOf((601 + sharedBills.size()) * 10 + ++n));
            p.getAsJsonObject().addProperty("status", "PENDING");
        }
        sharedBills.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("billId", str(body, "billId"));
        return HomeArea.ok(payload);
    }

    // Utility merchants, registered billers and their auto payment.

    private static synchronized Reply utilityMerchantList(Request request) {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (Map.Entry<Integer, String[]> e : utilityMerchants.entrySet()) {
            String[] m = e.getValue();
            JsonObject category = categories.computeIfAbsent(m[2], code -> {
                JsonObject c = new JsonObject();
                c.addProperty("id", 700 + categories.size());
                c.addProperty("code", code);
                c.addProperty("description", m[3]);
                c.add("merchantList", new JsonArray());
                return c;
            });
            category.getAsJsonArray("merchantList").add(merchant(e.getKey()));
        }
        JsonArray list = new JsonArray();
        categories.values().forEach(list::add);
        return HomeArea.ok(list);
    }

    private static JsonObject merchant(int id) {
        String[] m = utilityMerchants.get(id);
        JsonObject merchant = new JsonObject();
        merchant.addProperty("utilityMerchantId", id);
        merchant.addProperty("utilityMerchantName", m[0]);
        merchant.addProperty("utilityCode", m[2] + id);
        merchant.addProperty("utilityProviderId", id + 100);
        merchant.addProperty("merchantUtilityCategory", m[2]);
        merchant.addProperty("utilityCategoryCode", m[2]);
        merchant.addProperty("referenceAccountLabel", m[4]);
        merchant.addProperty("billPresentmentStatus", "Y");
        merchant.addProperty("billPresentmentReference", m[2]);
        merchant.addProperty("utilityAccountNoRegex", m[1]);
        merchant.addProperty("keyboardType", "NUMBER");
        merchant.addProperty("logo", utilityLogo(m[0]));
        merchant.addProperty("logoImagePath", utilityLogo(m[0]));
        return merchant;
    }

    /** The address of a utility's logo, by its name (the same wherever the utility is shown). */
    static String utilityLogo(String name) {
        return SharedArea.image("utilities/" + name.toLowerCase().replaceAll("\\W+", "-") + ".png");
    }

    /** What is still due on an account of a utility: its last bill less what was paid since. */
    public static synchronized String due(int merchantId, String accountNo) {
        java.math.BigDecimal left = new java.math.BigDecimal(outstanding(accountNo))
                .subtract(utilityPaid.getOrDefault(merchantId + "/" + accountNo, java.math.BigDecimal.ZERO));
        return left.max(java.math.BigDecimal.ZERO).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static Reply outstandingOf(Request request) {
        JsonObject body = request.json();
        int merchantId = body.has("utilityMerchantId") ? body.get("utilityMerchantId").getAsInt() : -1;
        String accountNo = str(body, "reference");
        if (!utilityMerchants.containsKey(merchantId) || accountNo == null || !accountNo.matches(utilityMerchants.get(merchantId)[1])) {
            return HomeArea.error("404", "No bill for this account.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("outstandingAmount", due(merchantId, accountNo));
        return HomeArea.ok(answer);
    }

    /** The company that runs a utility's collections (its id is the merchant's plus 100). */
    private static Reply utilityProvider(Request request) {
        int merchantId;
        try {
            merchantId = Integer.parseInt(request.wildcards.get(1)) - 100;
        } catch (NumberFormatException e) {
            merchantId = -1;
        }
        String[] merchant = merchantOf(merchantId);
        if (merchant == null) {
            return HomeArea.error("404", "No such utility provider.");
        }
        JsonObject provider = new JsonObject();
        provider.addProperty("id", merchantId + 100);
        provider.addProperty("name", merchant[0]);
        provider.addProperty("logo", utilityLogo(merchant[0]));
        return HomeArea.ok(provider);
    }

    private static Reply utilityFee(Request request) {
        if (PaymentsArea.opened(request) == null) {
            return HomeArea.error("148", "The device is not registered");
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("transactionFee", "0.00");
        return HomeArea.ok(fee);
    }

    /** A bill paid from the payer's account: the account is charged and the utility account credited. */
    private static Reply payUtility(Request request) {
        JsonObject payment = PaymentsArea.opened(request);
        if (payment == null) {
            return HomeArea.error("148", "The device is not registered");
        }
        int merchantId = payment.has("utilityMerchantId") ? payment.get("utilityMerchantId").getAsInt() : -1;
        String accountNo = str(payment, "utilityCustAccountNo");
        String[] merchant = merchantOf(merchantId);
        if (merchant == null) {
            return HomeArea.error("404", "This biller is not available.");
        }
        if (accountNo == null || !accountNo.matches(merchant[1])) {
            return HomeArea.error("422", "The account number is not a " + merchant[0] + " account number.");
        }
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(str(payment, "amount").replace(",", ""));
        } catch (RuntimeException e) {
            return HomeArea.error("400", "This payment can't be made");
        }
        if (amount.signum() <= 0) {
            return HomeArea.error("400", "This payment can't be made");
        }
        JsonObject answer = new JsonObject();
        if (!BankArea.post(str(payment, "payer"), -amount.doubleValue(), "Bill payment to " + merchant[0] + " " + accountNo)) {
            answer.addProperty("code", "F");
            answer.addProperty("message", "Not enough money in the account");
            return HomeArea.ok(answer);
        }
        synchronized (SmeBillsArea.class) {
            utilityPaid.merge(merchantId + "/" + accountNo, amount, java.math.BigDecimal::add);
            answer.addProperty("transactionId", "UT" + (70001 + ++utilityPayments));
        }
        HomeArea.paymentRecorded(str(payment, "payer"), null, amount.doubleValue(), "UTILITY_PAYMENT", merchant[0], accountNo,
                str(answer, "transactionId"));
        answer.addProperty("code", "A");
        answer.addProperty("message", "Payment successful");
        answer.addProperty("utilityAcNo", accountNo);
        return HomeArea.ok(answer);
    }

    /** What the customer owes on an account: the utility's last bill, taken from the account number. */
    public static String outstanding(String accountNo) {
        int sum = 0;
        for (char c : accountNo.toCharArray()) {
            sum += Character.isDigit(c) ? c - '0' : 0;
        }
        return String.format(java.util.Locale.ROOT, "%.2f", 500 + sum * 37.5);
    }

    /** A biller the customer registered earlier (a test's starting state); its refId. */
    public static synchronized String registered(int merchantId, String accountNo, String nickname) {
        JsonObject b = new JsonObject();
        b.addProperty("accountNo", accountNo);
        b.addProperty("nickname", nickname);
        b.addProperty("utilityMerchantId", merchantId);
        b.addProperty("refId", "BLR" + (9001 + billers.size()));
        b.addProperty("autoPaymentEnabled", "N");
        billers.add(b);
        return str(b, "refId");
    }

    /** Whether the utility account (merchant id, account number) is among the registered billers. */
    static synchronized boolean hasBiller(String merchantId, String accountNo) {
        for (JsonObject b : billers) {
            if (String.valueOf(merchantId).equals(str(b, "utilityMerchantId")) && String.valueOf(accountNo).equals(str(b, "accountNo"))) {
                return true;
            }
        }
        return false;
    }

    /** A registered biller as the backend holds it now, or null. */
    public static synchronized JsonObject billerNow(String refId) {
        JsonObject b = biller(refId);
        return b == null ? null : b.deepCopy();
    }

    private static JsonObject biller(String refId) {
        for (JsonObject b : billers) {
            if (refId.equals(str(b, "refId"))) {
                return b;
            }
        }
        return null;
    }

    private static synchronized Reply billerList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject b : billers) {
            int merchantId = b.get("utilityMerchantId").getAsInt();
            JsonObject bill = new JsonObject();
            bill.addProperty("id", str(b, "refId"));
            bill.addProperty("accountNo", str(b, "accountNo"));
            bill.addProperty("utilityMerchantId", String.valueOf(merchantId));
            bill.addProperty("nickname", str(b, "nickname"));
            bill.addProperty("accountLabel", utilityMerchants.get(merchantId)[4]);
            bill.addProperty("logoPath", utilityLogo(utilityMerchants.get(merchantId)[0]));
            bill.addProperty("outstandingAmount", due(merchantId, str(b, "accountNo")));
            bill.addProperty("autoPaymentEnabled", str(b, "autoPaymentEnabled"));
            if ("Y".equals(str(b, "autoPaymentEnabled"))) {
                JsonObject account = BankArea.account(str(b, "payer"));
                bill.addProperty("payFromAccount", account == null ? null : str(account, "nickname"));
                bill.addProperty("payOn", PAY_ON[Integer.parseInt(str(b, "payOn"))]);
                bill.addProperty("maxPayAmount", str(b, "maxPaymentAmount"));
            }
            list.add(bill);
        }
        return HomeArea.ok(list);
    }

    static final String[] PAY_ON = {"On Due Date", "1 day before Due Date", "2 day before Due Date", "3 day before Due Date"};

    private static synchronized Reply updateBiller(Request request) {
        JsonObject b = biller(request.wildcards.get(0));
        if (b == null) {
            return HomeArea.error("404", "This biller is not in your billers.");
        }
        JsonObject body = request.json();
        String nickname = str(body, "nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return HomeArea.error("400", "Give the biller a nickname.");
        }
        if ("Y".equals(str(body, "autoPaymentEnabled"))) {
            Reply refused = setAutoPayment(b, body);
            if (refused != null) {
                return refused;
            }
        } else {
            b.addProperty("autoPaymentEnabled", "N");
        }
        b.addProperty("nickname", nickname.trim());
        return HomeArea.ok(b);
    }

    /** Sets up paying the bill by itself from an account of the customer's; a refusal, or null. */
    private static Reply setAutoPayment(JsonObject b, JsonObject body) {
        String payer = str(body, "payer");
        if (payer == null || BankArea.account(payer) == null && BankArea.cardOrDraft(payer) == null) {
            return HomeArea.error("404", "Choose an account to pay from.");
        }
        java.math.BigDecimal max;
        try {
            max = new java.math.BigDecimal(str(body, "maxPaymentAmount"));
        } catch (RuntimeException e) {
            return HomeArea.error("400", "Enter the most to pay each time.");
        }
        if (max.signum() <= 0) {
            return HomeArea.error("400", "Enter the most to pay each time.");
        }
        int payOn = Integer.parseInt(str(body, "payOn") == null ? "0" : str(body, "payOn"));
        b.addProperty("autoPaymentEnabled", "Y");
        b.addProperty("payer", payer);
        b.addProperty("sourceOfFund", str(body, "sourceOfFund"));
        b.addProperty("payOn", String.valueOf(Math.max(0, Math.min(3, payOn))));
        b.addProperty("maxPaymentAmount", max.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return null;
    }

    private static synchronized Reply enableAutoPayment(Request request) {
        JsonObject b = biller(request.wildcards.get(0));
        if (b == null) {
            return HomeArea.error("404", "This biller is not in your billers.");
        }
        Reply refused = setAutoPayment(b, request.json());
        return refused != null ? refused : HomeArea.ok(b);
    }

    private static synchronized Reply cancelAutoPayment(Request request) {
        JsonObject b = biller(request.wildcards.get(0));
        if (b == null) {
            return HomeArea.error("404", "This biller is not in your billers.");
        }
        b.addProperty("autoPaymentEnabled", "N");
        b.remove("payer");
        return HomeArea.ok(b);
    }

    // Mobile reloads: operators and their packages.

    /** A utility merchant, or a reload operator as one (its code, number rule, "RELOAD"), by id; null when none. */
    static synchronized String[] merchantOf(int id) {
        for (String[] op : OPERATORS) {
            if (op[2].equals(String.valueOf(id))) {
                return new String[] {op[0], op[1], "RELOAD", "Reload", "Mobile Number"};
            }
        }
        return utilityMerchants.get(id);
    }

    /** Reload operators: code, number rule, utility merchant id, then packages "category|name|amount". */
    static final String[][] OPERATORS = {
            {"DIALOG", "07[4-7]\\d{7}", "51", "Data|Data 1GB|199.00", "Data|Data 5GB|649.00", "Voice|Any net 100 min|150.00"},
            {"MOBITEL", "07[01]\\d{7}", "52", "Data|Data 2GB|299.00", "Voice|Any net 200 min|250.00"},
    };

    private static Reply reloadMerchants(Request request) {
        JsonArray list = new JsonArray();
        for (String[] op : OPERATORS) {
            JsonObject m = new JsonObject();
            m.addProperty("merchantCode", op[0]);
            m.addProperty("utilityAccountNoRegex", op[1]);
            m.addProperty("logo", SharedArea.image("reloads/" + op[0].toLowerCase() + ".png"));
            m.addProperty("keyboardType", "PHONE");
            m.addProperty("minimumTransactionAmount", "10.00");
            m.addProperty("maximumTransactionAmount", "10000.00");
            list.add(m);
        }
        return HomeArea.ok(list);
    }

    private static Reply reloadPackages(Request request) {
        for (String[] op : OPERATORS) {
            if (!op[0].equals(request.wildcards.get(0))) {
                continue;
            }
            Map<String, JsonArray> categories = new LinkedHashMap<>();
            for (int i = 3; i < op.length; i++) {
                String[] p = op[i].split("\\|");
                JsonObject pkg = new JsonObject();
                pkg.addProperty("id", Integer.parseInt(op[2]) * 100 + i);
                pkg.addProperty("isDiscountEnable", "N");
                pkg.addProperty("packageAmount", p[2]);
                pkg.addProperty("packageCategory", p[0]);
                pkg.addProperty("packageName", p[1]);
                pkg.addProperty("utilityMerchantId", op[2]);
                pkg.addProperty("utilityProviderId", String.valueOf(Integer.parseInt(op[2]) + 100));
                categories.computeIfAbsent(p[0], k -> new JsonArray()).add(pkg);
            }
            JsonArray list = new JsonArray();
            categories.forEach((name, packages) -> {
                JsonObject c = new JsonObject();
                c.addProperty("utilityCategory", name);
                c.add("utilityPackages", packages);
                list.add(c);
            });
            return HomeArea.ok(list);
        }
        return HomeArea.error("404", "No packages for this operator.");
    }

    // Bills the customer shared: the list, a bill's detail, a payer's refusal, the creator closing it.

    /** A bill the customer shared earlier from creatorUpid (a test's starting state): shares are {upid, amount} pairs; its billId. */
    public static String shared(int customer, String creatorUpid, String billName, String total, String[]... shares) {
        JsonObject body = new JsonObject();
        body.addProperty("billName", billName);
        body.addProperty("totalBillAmount", total);
        body.addProperty("billSharedType", "UNEQUAL");
        body.addProperty("noOfSharedPeople", String.valueOf(shares.length));
        JsonArray payers = new JsonArray();
        for (String[] share : shares) {
            JsonObject p = new JsonObject();
            p.addProperty("upid", share[0]);
            p.addProperty("contributeAmount", share[1]);
            payers.add(p);
        }
        body.add("fenroTecCustomerInfos", payers);
        Request request = new Request("POST", "/fenro-tec/" + creatorUpid, new LinkedHashMap<>(),
                Map.of("Authorization", List.of("Bearer token-" + customer)), body.toString());
        request.wildcards.add(creatorUpid);
        Reply reply = shareBill(request);
        return str(com.google.gson.JsonParser.parseString(reply.body).getAsJsonObject().getAsJsonObject("responseObject"), "billId");
    }

    /** A shared bill as the backend holds it now, or null. */
    public static synchronized JsonObject sharedBillNow(String billId) {
        JsonObject b = sharedBill(billId);
        return b == null ? null : b.deepCopy();
    }

    private static JsonObject sharedBill(String billId) {
        for (JsonObject b : sharedBills) {
            if (str(b, "billId").equals(billId)) {
                return b;
            }
        }
        return null;
    }

    private static synchronized Reply sentBillList(Request request) {
        JsonArray list = new JsonArray();
        String me = customerOf(request);
        for (int i = sharedBills.size() - 1; i >= 0; i--) {
            JsonObject b = sharedBills.get(i);
            if (me == null || !me.equals(str(b, "customer"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(b, "billId"));
            row.addProperty("billName", str(b, "billName"));
            row.addProperty("totalBillAmout", str(b, "totalBillAmount"));
            row.addProperty("status", str(b, "status"));
            row.addProperty("createdDate", str(b, "createdDate"));
            JsonArray names = new JsonArray();
            for (com.google.gson.JsonElement p : b.getAsJsonArray("fenroTecCustomerInfos")) {
                names.add(str(p.getAsJsonObject(), "upid"));
            }
            row.add("names", names);
            list.add(row);
        }
        return HomeArea.ok(list);
    }

    private static synchronized Reply billDetail(Request request) {
        JsonObject b = sharedBill(request.wildcards.get(0));
        if (b == null) {
            return HomeArea.error("404", "This bill is no longer shared.");
        }
        JsonObject creator = new JsonObject();
        creator.addProperty("id", str(b, "billId"));
        creator.addProperty("status", str(b, "status"));
        creator.addProperty("billName", str(b, "billName"));
        creator.addProperty("billCreatorName", str(b, "payerUpid"));
        creator.addProperty("totalBillAmout", str(b, "totalBillAmount"));
        creator.addProperty("billImagePath", str(b, "billImagePath") == null ? "" : str(b, "billImagePath"));
        creator.addProperty("createdDate", str(b, "createdDate"));
        creator.addProperty("updatedDate", str(b, "updatedDate"));
        creator.addProperty("upId", str(b, "payerUpid"));
        JsonObject detail = new JsonObject();
        detail.add("creator", creator);
        JsonArray participants = new JsonArray();
        for (com.google.gson.JsonElement e : b.getAsJsonArray("fenroTecCustomerInfos")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("participantName", str(p, "upid"));
            row.addProperty("contributionAmount", str(p, "contributeAmount"));
            row.addProperty("createdDate", str(b, "createdDate"));
            row.addProperty("status", str(p, "status"));
            participants.add(row);
            if (request.wildcards.size() > 1 && request.wildcards.get(1).equals(str(p, "id"))) {
                JsonObject owner = new JsonObject();
                owner.addProperty("id", str(p, "id"));
                owner.addProperty("status", str(p, "status"));
                owner.addProperty("updatedDate", str(p, "updatedDate"));
                owner.addProperty("contributionAmount", str(p, "contributeAmount"));
                owner.addProperty("fenroTecCustomerReference", str(b, "billId"));
                detail.add("receivedOwner", owner);
            }
        }
        if (request.wildcards.size() > 1 && !detail.has("receivedOwner")) {
            return HomeArea.error("404", "You are not asked to pay this bill.");
        }
        detail.add("participant", participants);
        return HomeArea.ok(detail);
    }

    private static synchronized Reply rejectShare(Request request) {
        for (JsonObject b : sharedBills) {
            for (com.google.gson.JsonElement e : b.getAsJsonArray("fenroTecCustomerInfos")) {
                JsonObject p = e.getAsJsonObject();
                if (request.wildcards.get(0).equals(str(p, "id"))) {
                    if (!"PENDING".equals(str(p, "status")) || !"OPEN".equals(str(b, "status"))) {
                        return HomeArea.error("409", "This share is already settled.");
                    }
                    p.addProperty("status", "REJECTED");
                    p.addProperty("updatedDate", java.time.OffsetDateTime.now().format(DATE));
                    JsonObject done = new JsonObject();
                    done.addProperty("message", "You rejected your share of " + str(b, "billName") + ".");
                    return HomeArea.ok(done);
                }
            }
        }
        return HomeArea.error("404", "No such share.");
    }

    private static synchronized Reply closeBill(Request request) {
        JsonObject b = sharedBill(request.wildcards.get(0));
        if (b == null || !"OPEN".equals(str(b, "status"))) {
            return HomeArea.error("404", "This bill is not open.");
        }
        b.addProperty("status", "CLOSED");
        b.addProperty("updatedDate", java.time.OffsetDateTime.now().format(DATE));
        JsonObject done = new JsonObject();
        done.addProperty("message", str(b, "billName") + " is closed.");
        return HomeArea.ok(done);
    }

    static final java.time.format.DateTimeFormatter DATE = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    // The customer's business accounts.

    private static synchronized Reply businessAccountList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject b : businessesOf(customerOf(request))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(b, "id"));
            row.addProperty("businessName", str(b, "businessName"));
            String categoryId = str(b, "businessCategoryId");
            int c = categoryId == null ? -1 : Integer.parseInt(categoryId) - 301;
            row.addProperty("businessCategory", c >= 0 && c < CATEGORIES.length ? CATEGORIES[c] : null);
            row.addProperty("businessLogo", str(b, "businessLogo"));
            row.addProperty("status", str(b, "status"));
            row.addProperty("upid", "BZ" + str(b, "id"));
            for (String method : METHODS) {
                row.addProperty(method, str(b, method) == null ? ("lqrEnabled".equals(method) ? "Y" : "N") : str(b, method));
            }
            row.addProperty("isPayByLinkEnable", "Y");
            list.add(row);
        }
        return HomeArea.ok(list);
    }

    /** An approved business account of the customer's (a test's starting state); its id. */
    public static synchronized String activeBusiness(String name, int categoryId) {
        JsonObject b = new JsonObject();
        b.addProperty("businessName", name);
        b.addProperty("businessCategoryId", String.valueOf(categoryId));
        b.addProperty("businessEntityType", "IND");
        b.addProperty("id", 801 + businessAccounts.size());
        b.addProperty("status", "A");
        businessAccounts.add(b);
        qrsOf(str(b, "id"));
        return str(b, "id");
    }

    /** An approved business account paid into the customer's linked account upid (a test's starting state); its id. */
    public static synchronized String activeBusiness(String name, int categoryId, String settlementUpid) {
        String id = activeBusiness(name, categoryId);
        business(id).addProperty("upid", settlementUpid);
        business(id).addProperty("customer", str(BankArea.account(settlementUpid), "customer"));
        return id;
    }

    /** A business account of the customer's that the bank has blocked ("I"), paid into the linked account upid (a test's starting state); its id. */
    public static synchronized String blockedBusiness(String name, int categoryId, String settlementUpid) {
        String id = activeBusiness(name, categoryId, settlementUpid);
        business(id).addProperty("status", "I");
        return id;
    }

    /** How a business takes payments (what the acquiring methods screen sets). */
    static final String[] METHODS = {"lqrEnabled", "cardPaymentsEnabledOnus", "physicalCardEnabled", "webPaymentEnabled"};

    /** The business accounts of the customer (by id), oldest first. */
    public static synchronized List<JsonObject> businessesOf(String customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : businessAccounts) {
            if (customer != null && customer.equals(str(b, "customer"))) {
                list.add(b);
            }
        }
        return list;
    }

    /** The signed-in customer's business account of the path's id, or null. */
    private static JsonObject ownBusiness(Request request) {
        JsonObject b = business(request.wildcards.get(0));
        return b != null && businessesOf(customerOf(request)).contains(b) ? b : null;
    }

    /** The owner changes how the business takes payments. */
    private static synchronized Reply acquiringMethods(Request request) {
        JsonObject b = ownBusiness(request);
        if (b == null) {
            return HomeArea.error("404", "No such business account.");
        }
        JsonObject body = request.json();
        for (String method : METHODS) {
            if (str(body, method) != null) {
                b.addProperty(method, "Y".equalsIgnoreCase(str(body, method)) ? "Y" : "N");
            }
        }
        return HomeArea.ok(b);
    }

    /** The owner closes the business: it is no longer listed and takes no payments. */
    private static synchronized Reply deleteBusiness(Request request) {
        JsonObject b = ownBusiness(request);
        if (b == null) {
            return HomeArea.error("404", "No such business account.");
        }
        businessAccounts.remove(b);
        JsonObject done = new JsonObject();
        done.addProperty("code", "A");
        done.addProperty("message", str(b, "businessName") + " is deleted.");
        return HomeArea.ok(done);
    }

    /** The full number of the bank account a business (by its upid "BZ<id>") is paid into. */
    private static synchronized Reply businessAccountNumber(Request request) {
        String upid = request.wildcards.get(0);
        JsonObject b = upid.startsWith("BZ") ? business(upid.substring(2)) : null;
        JsonObject account = b == null || !businessesOf(customerOf(request)).contains(b) || str(b, "upid") == null
                ? null : BankArea.account(str(b, "upid"));
        if (account == null) {
            return HomeArea.error("404", "No bank account is linked to this business.");
        }
        JsonObject number = new JsonObject();
        number.addProperty("bankAccount", str(account, "accountNo"));
        return HomeArea.ok(number);
    }

    /** The owner's verified bank accounts (numbers masked; the eye fetches one), the one the business is paid into marked selected. */
    private static synchronized Reply businessBankAccounts(Request request) {
        JsonObject b = business(request.wildcards.get(0));
        if (b == null) {
            return HomeArea.error("404", "No such business account.");
        }
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement e : str(b, "customer") == null ? new JsonArray()
                : BankArea.paymentSources(str(b, "customer")).getAsJsonArray("bankAccounts")) {
            JsonObject account = e.getAsJsonObject();
            if ("Y".equals(str(account, "isVerified"))) {
                JsonObject row = new JsonObject();
                row.addProperty("upid", str(account, "upid"));
                row.addProperty("accountNo", str(account, "accountNo").replaceAll(".(?=.{4})", "*"));
                row.addProperty("nickname", str(account, "nickname"));
                row.addProperty("logo", str(account, "logo"));
                row.addProperty("isSelectedAccount", str(account, "upid").equals(str(b, "upid")) ? "Y" : "N");
                list.add(row);
            }
        }
        return HomeArea.ok(list);
    }

    /** The business is paid into another of its owner's verified accounts from now on. */
    private static synchronized Reply changeSelectedAccount(Request request) {
        JsonObject b = business(request.wildcards.get(0));
        String upid = str(request.json(), "upid");
        JsonObject account = upid == null ? null : BankArea.account(upid);
        if (b == null || !businessesOf(customerOf(request)).contains(b) || account == null
                || !str(b, "customer").equals(str(account, "customer")) || !"Y".equals(str(account, "isVerified"))) {
            return HomeArea.error("404", "This account can't be chosen for the business.");
        }
        b.addProperty("upid", upid);
        return HomeArea.ok(new JsonObject());
    }

    /** A customer paid the business (a test's starting state, or a payment made to its QR or link). */
    public static synchronized void businessPaid(String businessId, String amount, String payerName, String method) {
        JsonObject t = new JsonObject();
        List<JsonObject> list = businessPayments.computeIfAbsent(businessId, k -> new ArrayList<>());
        t.addProperty("transactionId", "BT" + businessId + (1001 + list.size()));
        t.addProperty("amount", amount);
        t.addProperty("status", "SUCCESS");
        t.addProperty("createdDate", java.time.OffsetDateTime.now().minusMinutes(5L * (10 - list.size())).format(DATE));
        t.addProperty("transactionType", "CREDIT");
        t.addProperty("ownerAcc", "BZ" + businessId);
        t.addProperty("otherUsername", payerName);
        t.addProperty("transactionMethod", method);
        t.addProperty("remark", "Payment from " + payerName);
        list.add(t);
    }

    /** The business's QR codes as the backend holds them now. */
    public static synchronized List<JsonObject> qrsNow(String businessId) {
        List<JsonObject> copy = new ArrayList<>();
        businessQrs.getOrDefault(businessId, new ArrayList<>()).forEach(q -> copy.add(q.deepCopy()));
        return copy;
    }

    /** A business account's name (null when there is no such business). */
    static synchronized String businessName(String id) {
        JsonObject b = business(id);
        return b == null ? null : str(b, "businessName");
    }

    private static JsonObject business(String id) {
        for (JsonObject b : businessAccounts) {
            if (id.equals(str(b, "id"))) {
                return b;
            }
        }
        return null;
    }

    private static int intParam(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.query.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The business's payments, newest first, a page of "limit" at page "offset", within fromDate..toDate when given. */
    private static synchronized Reply businessTransactionList(Request request) {
        String id = request.wildcards.get(0);
        if (business(id) == null) {
            return HomeArea.error("404", "No such business account.");
        }
        List<JsonObject> all = new ArrayList<>(businessPayments.getOrDefault(id, new ArrayList<>()));
        java.util.Collections.reverse(all);
        java.time.OffsetDateTime from = when(request.query.get("fromDate"));
        java.time.OffsetDateTime to = when(request.query.get("toDate"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject t : all) {
            java.time.OffsetDateTime at = java.time.OffsetDateTime.parse(str(t, "createdDate"), DATE);
            if ((from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))) {
                shown.add(t);
            }
        }
        int limit = Math.max(1, intParam(request, "limit", 20));
        int page = Math.max(0, intParam(request, "offset", 0));
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(shown.size(), (page + 1) * limit); i++) {
            list.add(shown.get(i));
        }
        return HomeArea.ok(list);
    }

    /** A date the app sends in a query, in one of the forms it uses, or null. */
    private static java.time.OffsetDateTime when(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ssZ"}) {
            try {
                return java.time.OffsetDateTime.parse(text.replace(' ', '+').replace("++", " +"), java.time.format.DateTimeFormatter.ofPattern(pattern));
            } catch (RuntimeException e) {
                // the next form
            }
        }
        return null;
    }

    /** A QR code image (PNG, Base64) of the text. */
    static String qrImage(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 160, 160);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's fixed QR (made on first ask), then any made for an amount. */
    private static List<JsonObject> qrsOf(String id) {
        return businessQrs.computeIfAbsent(id, k -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(qr(k, null));
            return list;
        });
    }

    private static JsonObject qr(String businessId, String amount) {
        String code = "BZ" + businessId + (amount == null ? "" : ":" + amount);
        JsonObject q = new JsonObject();
        q.addProperty("id", businessId + "-" + (businessQrs.getOrDefault(businessId, new ArrayList<>()).size() + 1));
        q.addProperty("qrImage", qrImage(code));
        q.addProperty("code", code);
        q.addProperty("enabled", "Y");
        q.addProperty("accountNickname", str(business(businessId), "businessName"));
        q.addProperty("accountNo", "BZ" + businessId);
        if (amount != null) {
            q.addProperty("amount", amount);
        }
        return q;
    }

    private static synchronized Reply businessQrList(Request request) {
        String id = request.wildcards.get(0);
        JsonObject b = business(id);
        if (b == null) {
            return HomeArea.error("404", "No such business account.");
        }
        JsonArray list = new JsonArray();
        if ("A".equals(str(b, "status"))) {
            businessQrs.getOrDefault(id, new ArrayList<>()).forEach(list::add);
        }
        return HomeArea.ok(list);
    }

    /** Whether the business account is approved, and so takes payments. */
    private static boolean takesPayments(String id) {
        JsonObject b = business(id);
        return b != null && "A".equals(str(b, "status"));
    }

    /** The amount as a number when it is one above zero; null otherwise. */
    private static java.math.BigDecimal positiveAmount(String amount) {
        try {
            java.math.BigDecimal value = new java.math.BigDecimal(amount);
            return value.signum() > 0 ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The account's own QR code (made on first ask, or when the owner asks for it), enabled or not. */
    private static synchronized Reply businessInstruments(Request request) {
        String id = request.wildcards.get(0);
        if (!takesPayments(id)) {
            return HomeArea.error("404", "This business account can't take payments yet.");
        }
        if ("POST".equals(request.method)) {
            return HomeArea.ok(qrsOf(id).get(0));
        }
        JsonArray list = new JsonArray();
        if (businessQrs.containsKey(id)) {
            list.add(businessQrs.get(id).get(0));
        }
        return HomeArea.ok(list);
    }

    /** Turns one of the account's QR codes on or off: a code that is off takes no payments. */
    private static synchronized Reply instrumentStatus(Request request) {
        String enabled = str(request.json(), "enabled");
        if (!"Y".equals(enabled) && !"N".equals(enabled)) {
            return HomeArea.error("400", "Say whether the QR code is on or off.");
        }
        for (JsonObject q : businessQrs.getOrDefault(request.wildcards.get(0), new ArrayList<>())) {
            if (request.wildcards.get(1).equals(str(q, "id"))) {
                q.addProperty("enabled", enabled);
                JsonObject done = new JsonObject();
                done.addProperty("message", "Y".equals(enabled) ? "Your QR code is on." : "Your QR code is off.");
                return HomeArea.ok(done);
            }
        }
        return HomeArea.error("404", "No such QR code.");
    }

    private static synchronized Reply generateBusinessQr(Request request) {
        String id = request.wildcards.get(0);
        if (!takesPayments(id)) {
            return HomeArea.error("404", "This business account can't take payments yet.");
        }
        JsonObject body = request.json();
        String amount = str(body, "amount");
        if (amount == null || amount.trim().isEmpty()) {
            return HomeArea.ok(qrsOf(id).get(0)); // no amount: the account's own QR
        }
        java.math.BigDecimal value = positiveAmount(amount);
        if (value == null) {
            return HomeArea.error("400", "Enter the amount to be paid.");
        }
        JsonObject q = qr(id, value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        qrsOf(id).add(q);
        return HomeArea.ok(q);
    }

    // Payment links a business sends to its customers.

    private static synchronized Reply createRequestLink(Request request) {
        String id = request.wildcards.get(0);
        if (!takesPayments(id)) {
            return HomeArea.error("404", "This business account can't take payments yet.");
        }
        JsonObject body = request.json();
        java.math.BigDecimal amount = positiveAmount(str(body, "queryParam2Val"));
        if (amount == null) {
            return HomeArea.error("400", "Enter the amount to be paid.");
        }
        String mobile = str(body, "mobileNo");
        if (mobile != null && !mobile.matches("0\\d{9}")) {
            return HomeArea.error("422", "The mobile number is not a number a link can be sent to.");
        }
        List<JsonObject> links = requestLinks.computeIfAbsent(id, k -> new ArrayList<>());
        int linkId = Integer.parseInt(id) * 100 + links.size() + 1;
        body.addProperty("id", linkId);
        body.addProperty("queryParam2Val", amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        body.addProperty("status", "P");
        body.addProperty("shortLink", SHORT_LINK + "PL" + linkId);
        java.time.OffsetDateTime now = java.time.OffsetDateTime.now();
        body.addProperty("createdDate", now.format(DATE));
        body.addProperty("expirayDate", now.plusDays(7).format(DATE));
        links.add(body);
        return HomeArea.ok(body);
    }

    /** A payment link the business sent earlier (a test's starting state); its id. */
    public static String sentLink(String businessId, String name, String mobile, String amount, String reference) {
        JsonObject body = new JsonObject();
        body.addProperty("mobileNo", mobile);
        body.addProperty("queryParam1Val", reference);
        body.addProperty("queryParam2Val", amount);
        body.addProperty("queryParam3Val", name);
        Request request = new Request("POST", "/business-accounts/" + businessId + "/request-links", new LinkedHashMap<>(), new LinkedHashMap<>(), body.toString());
        request.wildcards.add(businessId);
        Reply reply = createRequestLink(request);
        return str(com.google.gson.JsonParser.parseString(reply.body).getAsJsonObject().getAsJsonObject("responseObject"), "id");
    }

    /** A link the business sent, by the code its short link ends in ("PL" and its id), as the payer sees it; null when none. */
    static synchronized JsonObject linkByRef(String ref) {
        for (Map.Entry<String, List<JsonObject>> sent : requestLinks.entrySet()) {
            for (JsonObject link : sent.getValue()) {
                if (str(link, "shortLink").endsWith("/" + ref)) {
                    JsonObject b = business(sent.getKey());
                    link.addProperty("source", "B");
                    link.addProperty("merchantId", sent.getKey());
                    link.addProperty("merchantName", str(b, "businessName"));
                    link.addProperty("merchantLogo", str(b, "businessLogo"));
                    link.addProperty("businessAccPayee", "BZ" + sent.getKey());
                    link.addProperty("referenceNo", ref);
                    link.addProperty("transactionAmount", str(link, "queryParam2Val"));
                    link.addProperty("merchantCardStatus", "N");
                    return link;
                }
            }
        }
        return null;
    }

    /** A link a business sent, by its id; null when none. */
    static synchronized JsonObject linkById(String id) {
        for (List<JsonObject> sent : requestLinks.values()) {
            for (JsonObject link : sent) {
                if (id.equals(str(link, "id"))) {
                    return link;
                }
            }
        }
        return null;
    }

    private static synchronized Reply requestLinkList(Request request) {
        JsonArray list = new JsonArray();
        List<JsonObject> links = requestLinks.getOrDefault(request.wildcards.get(0), new ArrayList<>());
        String status = request.query.get("status");
        for (int i = links.size() - 1; i >= 0; i--) {
            if (status == null || status.equalsIgnoreCase(str(links.get(i), "status"))) {
                list.add(links.get(i));
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", list.size());
        page.add("data", list);
        return HomeArea.ok(page);
    }

    /** The business takes back a link it sent that is not paid yet. */
    private static synchronized Reply cancelRequestLink(Request request) {
        for (JsonObject link : requestLinks.getOrDefault(request.wildcards.get(0), new ArrayList<>())) {
            if (request.wildcards.get(1).equals(str(link, "id"))) {
                if (!"P".equals(str(link, "status"))) {
                    return HomeArea.error("409", "This link is no longer open.");
                }
                link.addProperty("status", "C");
                link.addProperty("linkCanceledDate", java.time.OffsetDateTime.now().format(DATE));
                return HomeArea.ok(link);
            }
        }
        return HomeArea.error("404", "No such payment link.");
    }
}
