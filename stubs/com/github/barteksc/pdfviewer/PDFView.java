/*
 * Stand-in for the android-pdf-viewer library's PDFView (com.github.barteksc:android-pdf-viewer),
 * which no registry here serves. Only the members the app calls: fromUri(uri), fromAsset(name) and
 * a configurator with password, defaultPage, spacing and load. load() draws the chosen page with the platform's PdfRenderer;
 * a file the renderer can't open leaves the view empty.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PDFView extends ImageView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** A PDF packaged in the app's assets; it is copied to the cache so the renderer can open it. */
    public Configurator fromAsset(String assetName) {
        java.io.File copy = new java.io.File(getContext().getCacheDir(), assetName);
        try (java.io.InputStream in = getContext().getAssets().open(assetName);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            copy.delete();
        }
        return new Configurator(Uri.fromFile(copy));
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private int spacing;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        /** Only unprotected files are shown; a password is accepted and not used. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            setPadding(0, spacing, 0, spacing);
            try (ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                int index = Math.min(defaultPage, renderer.getPageCount() - 1);
                try (PdfRenderer.Page page = renderer.openPage(index)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    setImageBitmap(bitmap);
                }
            } catch (Exception | LinkageError e) { // the host's libcore lacks members the renderer calls
                setImageDrawable(null);
            }
        }
    }
}
