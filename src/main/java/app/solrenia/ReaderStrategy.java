/*
 * Chooses one value reader when constructed and passes every read to it. The choice depends on a
 * hashed string resource found through the prefix and the key "crypto" and decoded with ByteCodec.
 */
package app.solrenia;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import reader.ValueReader;

public class ReaderStrategy {
    private final ValueReader reader;

    public ReaderStrategy(Context context, String packageName) {
        // Null when the resource is missing or cannot be decoded; the decoded text is used only to
        // make this choice.
        String decoded = loadSecret(context, packageName);
        // The crypto reader is used only when the crypto resource exists and the API level is at least 26
        if (TextUtils.isEmpty(decoded) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.reader = new DefaultValueReader(context, packageName);
        } else {
            this.reader = new CryptoValueReader(context, packageName);
        }
    }

    private String loadSecret(Context context, String packageName) {
        String encoded = ResourcesUtils.getHashedStringResource(context, packageName, "agc_plugin_", "crypto");
        if (encoded != null) {
            try {
                return new String(ByteCodec.decode(encoded), "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.e("ReaderStrategy", "UnsupportedEncodingException" + e.getMessage());
            }
        }
        return null;
    }

    public String read(String mKey, String defValue) {
        return this.reader.read(mKey, defValue);
    }
}
