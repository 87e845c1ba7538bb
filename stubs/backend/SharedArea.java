/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Shared pieces: the merchant deals (ads) the deals list shows, published by the merchants' side
 * (publishAd), newest last; the placeholder pictures served at the addresses the areas hand out. Payment requests sent by link and the utility merchants are served by
 * SmeBillsArea.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public final class SharedArea {

    private static final JsonArray ADS = new JsonArray();

    private SharedArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (ADS) {
            while (ADS.size() > 0) {
                ADS.remove(0);
            }
        }
        // The pictures the areas name by address (SharedArea.image): a plain placeholder, one pixel of PNG.
        byte[] placeholder = java.util.Base64.getDecoder().decode(PaymentsArea.CATEGORY_ICON.substring(PaymentsArea.CATEGORY_ICON.indexOf(',') + 1));
        backend.route("GET", "/images/**", req -> new StubBackend.Reply(200, placeholder).header("Content-Type", "image/png"));
        backend.route("GET", "/logos/**", req -> new StubBackend.Reply(200, placeholder).header("Content-Type", "image/png"));
        backend.route("GET", "/ads", req -> {
            synchronized (ADS) {
                return StartArea.ok(ADS.deepCopy());
            }
        });
    }

    /** The stand-in's address (StubBackend sets it before the areas register). */
    static String base;

    /** The full address of a picture the stand-in serves under /images/ (name: the rest of its path). */
    static String image(String name) {
        return base + "images/" + name;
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
