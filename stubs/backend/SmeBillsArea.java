/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Part 10: utility billers the customer registers (bill presentment).
 */
package backend;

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

    private SmeBillsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (SmeBillsArea.class) {
            utilityMerchants.clear();
            utilityMerchants.put(41, new String[] {"Ceylon Electricity Board", "\\d{10}"});
            utilityMerchants.put(42, new String[] {"National Water Supply", "\\d{2}/\\d{2}/\\d{3}/\\d{3}/\\d{2}"});
            billers.clear();
        }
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
}
