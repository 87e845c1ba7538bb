/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Payments and merchants: merchant profiles with their branches, hours and photos, and the photo
 * reports users send.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PaymentsArea {

    private PaymentsArea() {
    }

    /** Merchants by id, as their profiles. */
    private static final Map<Integer, JsonObject> merchants = new LinkedHashMap<>();
    /** Hours by branch id. */
    private static final Map<Integer, JsonArray> hours = new LinkedHashMap<>();
    private static JsonArray criteria = new JsonArray();
    /** Reports received: "merchantId/imageId/criteriaId/comment". */
    static final List<String> reports = new ArrayList<>();

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        merchants.clear();
        hours.clear();
        reports.clear();
        seed();

        backend.route("GET", "/merchants/*/profile", req -> {
            JsonObject merchant = merchants.get(intOf(req.wildcards.get(0)));
            return merchant == null ? error(404, "404", "Merchant not found") : ok(merchant);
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

    private static void seed() {
        JsonObject cafe = merchant(1, "Green Leaf Cafe", "4.3", "Y", "Y");
        JsonArray branches = new JsonArray();
        branches.add(branch(11, "Main Street", "12 Main Street", "Colombo 03", "0112345678", 6.9147, 79.8530));
        branches.add(branch(12, "Lake Side", "4 Lake Road", "Kandy", "0812345678", 7.2906, 80.6337));
        cafe.add("merchantBranchList", branches);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", 100 + i);
            image.addProperty("imagePath", "http://127.0.0.1/images/cafe" + i + ".png");
            images.add(image);
        }
        cafe.add("merchantImage", images);
        JsonArray cards = new JsonArray();
        JsonObject visa = new JsonObject();
        visa.addProperty("cardType", "VISA");
        visa.addProperty("logoPath", "http://127.0.0.1/images/visa.png");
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
        hours.put(21, new JsonArray());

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

    private static JsonObject merchant(int id, String name, String rating, String cards, String images) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("merchantName", name);
        m.addProperty("logoPath", "http://127.0.0.1/images/logo" + id + ".png");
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
}
