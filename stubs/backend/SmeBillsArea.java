/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Part 10: utility billers the customer registers (bill presentment).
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

    /** Utility merchants: id -> name, account number rule. */
    static final Map<Integer, String[]> utilityMerchants = new LinkedHashMap<>();
    /** Billers the customer registered, oldest first (the app's request plus refId). */
    public static final List<JsonObject> billers = new ArrayList<>();
    /** Business categories a sole trader picks from. */
    static final String[] CATEGORIES = {"Grocery", "Restaurant", "Clothing", "Services"};
    /** Business accounts applied for, oldest first (the app's request plus id and status). */
    public static final List<JsonObject> businessAccounts = new ArrayList<>();
    /** Bills the customer shared with others (FenroTec), oldest first (the app's body plus billId and payer upid). */
    public static final List<JsonObject> sharedBills = new ArrayList<>();

    private SmeBillsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (SmeBillsArea.class) {
            utilityMerchants.clear();
            utilityMerchants.put(41, new String[] {"Ceylon Electricity Board", "\\d{10}"});
            utilityMerchants.put(42, new String[] {"National Water Supply", "\\d{2}/\\d{2}/\\d{3}/\\d{3}/\\d{2}"});
            billers.clear();
            businessAccounts.clear();
            sharedBills.clear();
        }
        backend.route("POST", "/fenro-tec/*", SmeBillsArea::shareBill);
        backend.route("GET", "/business-categories", SmeBillsArea::businessCategories);
        backend.route("POST", "/business-accounts", SmeBillsArea::applyForBusinessAccount);
        backend.route("POST", "/register-biller", SmeBillsArea::registerBiller);
    }

    static String str(JsonObject json, String name) {
        return MarketGiftsArea.str(json, name);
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
        body.addProperty("status", "PENDING");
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
        body.addProperty("billId", 601 + sharedBills.size());
        body.addProperty("payerUpid", request.wildcards.get(0));
        body.addProperty("status", "PENDING");
        sharedBills.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("billId", str(body, "billId"));
        return HomeArea.ok(payload);
    }
}
