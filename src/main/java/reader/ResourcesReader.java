package reader;

/**
 * Reads configuration values kept in the app's resources.
 */
public interface ResourcesReader {
    String read(String key, String defValue);
}
