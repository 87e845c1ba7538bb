/*
 * Splits a URL's query into a map of decoded names and values.
 */
package urls;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * The query parameters of url, decoded; for a repeated name the first value is kept. A null
     * url or one without a query gives an empty map.
     */
    public static Map<String, String> parseQueryParameters(String url) {
        final Map<String, String> parameters = new HashMap<>();
        if (url == null) {
            return parameters;
        }
        final int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return parameters;
        }
        String query = url.substring(queryStart + 1);
        // The fragment is cut off, so "a?x=1#top" yields x=1 rather than "1#top".
        final int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits: "k=a=b" gives the value "a=b", and "flag" with no '='
            // gives an empty value.
            final int eq = pair.indexOf('=');
            final String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            final String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // The first occurrence wins: "?x=1&x=2" keeps x=1.
            if (!parameters.containsKey(name)) {
                parameters.put(name, value);
            }
        }
        return parameters;
    }

    /**
     * Form decoding, so '+' becomes a space; a malformed escape such as "%zz" makes URLDecoder
     * throw, and the raw text is returned instead.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
