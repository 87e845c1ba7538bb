/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Shared pieces: the merchant deals (ads) the deals list shows, published by the merchants' side
 * (publishAd), newest last. Payment requests sent by link and the utility merchants are served by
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
        backend.route("GET", "/ads", req -> {
            synchronized (ADS) {
                return StartArea.ok(ADS.deepCopy());
            }
        });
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
