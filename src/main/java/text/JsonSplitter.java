package text;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a text into pieces of at most a fixed length (the last one may be shorter), e.g. for
 * encrypting a request piece by piece.
 */
public final class JsonSplitter {
    private final int length;

    private JsonSplitter(int length) {
        this.length = length;
    }

    public static JsonSplitter ofLength(int length) {
        return new JsonSplitter(length);
    }

    public List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += length) {
            parts.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return parts;
    }
}
