/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Part 09: money requests to other users, the marketplace (cart, checkout, orders), gifts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import backend.StubBackend.Reply;
import backend.StubBackend.Request;

public final class MarketGiftsArea {

    static final BigDecimal REQUEST_MIN = new BigDecimal("100.00");
    static final BigDecimal REQUEST_MAX = new BigDecimal("50000.00");

    /** Money requests sent, newest last (the app's RequestPayment body plus "customer"). */
    public static final List<JsonObject> paymentRequests = new ArrayList<>();

    private MarketGiftsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (MarketGiftsArea.class) {
            paymentRequests.clear();
        }
        backend.route("GET", "/v3/customer/*/payment-requests/limits", MarketGiftsArea::requestLimits);
        backend.route("POST", "/v3/customer/*/payment-requests", MarketGiftsArea::requestPayment);
    }

    static String str(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // Money requests.

    private static Reply requestLimits(Request request) {
        JsonObject limits = new JsonObject();
        limits.addProperty("minimum", REQUEST_MIN.toPlainString());
        limits.addProperty("maximum", REQUEST_MAX.toPlainString());
        return HomeArea.ok(limits);
    }

    private static synchronized Reply requestPayment(Request request) {
        JsonObject body = request.json();
        String amount = str(body, "requestAmount");
        if (str(body, "payerUpId") == null || amount == null) {
            return HomeArea.error("400", "The payer and the amount are required.");
        }
        BigDecimal value = new BigDecimal(amount.replace(",", ""));
        if (value.compareTo(REQUEST_MIN) < 0 || value.compareTo(REQUEST_MAX) > 0) {
            return HomeArea.error("422", "The amount is outside the request limits.");
        }
        if (str(body, "payerUpId").equals(str(body, "requestUpId"))) {
            return HomeArea.error("409", "You cannot request money from yourself.");
        }
        body.addProperty("customer", request.wildcards.get(0));
        body.addProperty("id", paymentRequests.size() + 1);
        paymentRequests.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("requestId", paymentRequests.size());
        return HomeArea.ok(payload);
    }
}
