package compress;

/**
 * Decides whether ImageCompressor re-encodes a file; a rejected file is passed on unchanged.
 */
public interface CompressFilter {
    boolean accept(String path);
}
