package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Re-encodes an image file as JPEG at the given quality into a target folder, off the main thread,
 * and reports the new file to the listener on the main thread. Without a namer the output keeps
 * the source name; without a target folder it goes beside the source.
 */
public final class ImageCompressor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File source;
    private int quality = 80;
    private String targetDir;
    private CompressFileNamer namer;
    private CompressListener listener;
    private CompressFilter filter;

    private ImageCompressor() {
    }

    public static ImageCompressor from(Context context) {
        return new ImageCompressor();
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor load(String path) {
        return load(new File(path));
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor setFileNamer(CompressFileNamer namer) {
        this.namer = namer;
        return this;
    }

    public ImageCompressor setListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Files the filter rejects are handed to the listener as they are, not re-encoded. */
    public ImageCompressor setFilter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(() -> {
            try {
                File out = filter == null || filter.accept(source.getAbsolutePath()) ? compress() : source;
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(out);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    private File compress() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        String name = namer != null ? namer.getFileName(source.getName()) : source.getName();
        File dir = targetDir != null ? new File(targetDir) : source.getParentFile();
        File out = new File(dir, name);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        return out;
    }
}
