package reader;

/**
 * Reads one configuration value by key, or gives the default.
 */
public interface ValueReader {
    String read(String key, String defValue);
}
