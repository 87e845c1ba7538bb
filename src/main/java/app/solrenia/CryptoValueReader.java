package app.solrenia;

import android.content.Context;

import reader.ValueReader;

/**
 * Reader for encrypted resource values. The values stay hidden: no decoder is written here, so
 * every read gives the default.
 */
class CryptoValueReader implements ValueReader {

    CryptoValueReader(Context context, String packageName) {
    }

    @Override
    public String read(String key, String defValue) {
        return defValue;
    }
}
