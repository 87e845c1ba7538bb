/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Shared pieces: the merchant deals (ads) the deals list shows, published by the merchants' side
 * (publishAd), newest last; the payment requests a business account sends by link (created by the
 * new request tab, listed by the sent requests tab by date range and status, canceled from its
 * details); the utility merchants by category that the merchants screen saves on the device.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.StubBackend.Reply;
import backend.StubBackend.Request;

public final class SharedArea {

    private static final JsonArray ADS = new JsonArray();
    /** Payment requests sent by link, per business account id, oldest first. */
    public static final Map<String, List<JsonObject>> requestLinks = new LinkedHashMap<>();
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

    private SharedArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (ADS) {
            while (ADS.size() > 0) {
                ADS.remove(0);
            }
        }
        backend.route("GET", "/ads", req -> {
            synchronized (ADS) {
                return StartArea.ok(ADS.deepCopy());
            }
        });
        synchronized (requestLinks) {
            requestLinks.clear();
        }
        backend.route("POST", "/business-accounts/*/request-links", SharedArea::createRequestLink);
        backend.route("GET", "/business-accounts/*/request-links", SharedArea::sentRequestLinks);
        backend.route("GET", "/request-by-link/*/*", SharedArea::cancelRequestLink);
        backend.route("GET", "/v3/customer/*/utilityMerchants", SharedArea::utilityMerchantsByCategory);
    }

    /** Category code and description of each utility merchant the billers area knows (SmeBillsArea). */
    private static final Map<Integer, String[]> UTILITY_CATEGORIES = Map.of(
            41, new String[] {"ELECTRICITY", "Electricity"}, 42, new String[] {"WATER", "Water"});

    /** The utility merchants grouped by category, as the merchants screen stores them. */
    private static Reply utilityMerchantsByCategory(Request req) {
        Map<String, JsonObject> byCode = new LinkedHashMap<>();
        synchronized (SmeBillsArea.class) {
            for (Map.Entry<Integer, String[]> m : SmeBillsArea.utilityMerchants.entrySet()) {
                String[] category = UTILITY_CATEGORIES.getOrDefault(m.getKey(), new String[] {"OTHER", "Other"});
                JsonObject c = byCode.computeIfAbsent(category[0], code -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", 70 + byCode.size());
                    o.addProperty("code", code);
                    o.addProperty("description", category[1]);
                    o.add("merchantList", new JsonArray());
                    return o;
                });
                JsonObject merchant = new JsonObject();
                merchant.addProperty("utilityMerchantId", m.getKey());
                merchant.addProperty("utilityMerchantName", m.getValue()[0]);
                merchant.addProperty("utilityProviderId", m.getKey() * 10);
                merchant.addProperty("utilityAccountNoRegex", m.getValue()[1]);
                merchant.addProperty("utilityCategoryCode", category[0]);
                c.getAsJsonArray("merchantList").add(merchant);
            }
        }
        JsonArray list = new JsonArray();
        byCode.values().forEach(list::add);
        return HomeArea.ok(list);
    }

    /** The business cancels a link of theirs that is still pending. */
    private static Reply cancelRequestLink(Request req) {
        synchronized (requestLinks) {
            for (JsonObject link : requestLinks.getOrDefault(req.wildcards.get(0), new ArrayList<>())) {
                if (link.get("id").getAsString().equals(req.wildcards.get(1))) {
                    if (!"P".equals(link.get("status").getAsString())) {
                        return HomeArea.error("409", "Only a pending request can be canceled.");
                    }
                    link.addProperty("status", "C");
                    link.addProperty("linkCanceledDate", new SimpleDateFormat(DATE, Locale.US).format(new Date()));
                    return HomeArea.ok(link.deepCopy());
                }
            }
        }
        return HomeArea.error("404", "No such request.");
    }

    /** A business asks a customer (mobile number or email) to pay an amount; the link is pending. */
    private static Reply createRequestLink(Request req) {
        JsonObject body = req.json();
        String mobile = MarketGiftsArea.str(body, "mobileNo");
        String email = MarketGiftsArea.str(body, "email");
        if ((mobile == null || mobile.isEmpty()) && (email == null || email.isEmpty())) {
            return HomeArea.error("400", "A mobile number or an email is required.");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(MarketGiftsArea.str(body, "queryParam2Val").replace(",", ""));
        } catch (RuntimeException e) {
            return HomeArea.error("400", "The amount is not valid.");
        }
        if (amount.signum() <= 0) {
            return HomeArea.error("422", "The amount must be more than zero.");
        }
        synchronized (requestLinks) {
            List<JsonObject> links = requestLinks.computeIfAbsent(req.wildcards.get(0), k -> new ArrayList<>());
            int id = 5001 + requestLinks.values().stream().mapToInt(List::size).sum();
            body.addProperty("id", id);
            body.addProperty("shortLink", "https://pay.link/r/" + Integer.toString(id, 36));
            body.addProperty("status", "P");
            body.addProperty("createdDate", new SimpleDateFormat(DATE, Locale.US).format(new Date()));
            links.add(body);
            return HomeArea.ok(body.deepCopy());
        }
    }

    /** The business account's links created between fromDate and toDate, of one status unless none is given. */
    private static Reply sentRequestLinks(Request req) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        Date from = format.parse(req.query.get("fromDate"));
        Date to = format.parse(req.query.get("toDate"));
        String status = req.query.get("status");
        JsonArray data = new JsonArray();
        synchronized (requestLinks) {
            for (JsonObject link : requestLinks.getOrDefault(req.wildcards.get(0), new ArrayList<>())) {
                Date created = format.parse(link.get("createdDate").getAsString());
                if (!created.before(from) && !created.after(to)
                        && (status == null || status.equalsIgnoreCase(link.get("status").getAsString()))) {
                    data.add(link.deepCopy());
                }
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", data.size());
        page.add("data", data);
        return HomeArea.ok(page);
    }

    /** A merchant publishes a deal: it is listed from then on. */
    public static void publishAd(String title, String text) {
        synchronized (ADS) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", ADS.size() + 1);
            ad.addProperty("advertisementTitle", title);
            ad.addProperty("notificationText", text);
            ad.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
            ad.add("images", new JsonArray());
            ADS.add(ad);
        }
    }
}
