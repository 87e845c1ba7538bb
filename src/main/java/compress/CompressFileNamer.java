package compress;

/**
 * Names the compressed file; given the source file's name.
 */
public interface CompressFileNamer {
    String getFileName(String sourceName);
}
