/*
 * Encodes text with the PDF417 writer, renders the matrix into an ARGB pixel image and decodes it
 * with the reader, expecting the same text back. It also checks that a blank image raises
 * NotFoundException and that asking the writer for QR_CODE raises IllegalArgumentException. Only
 * ZXing classes are used, so no Robolectric runner is needed.
 */
package pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class Pdf417RoundTripTest {

    /**
     * Maps each set module to an opaque black pixel and each unset one to opaque white, at index y
     * * width + x. The pixels are then wrapped in a luminance source and a HybridBinarizer, the
     * form the reader decodes from.
     */
    private static BinaryBitmap toImage(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void readerDecodesWhatWriterEncoded() throws Exception {
        String text = "PAY 1500.00 LKR to 0771234567 ref 42";
        // The writer fits the barcode into the requested 600 by 200 matrix.
        BitMatrix barcode = new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 600, 200);

        assertEquals(text, new Pdf417Reader().decode(toImage(barcode)).getText());
    }

    @Test
    public void blankImageHasNoBarcodeAndOtherFormatsAreRefused() {
        // A new BitMatrix has no bits set, so the rendered image is entirely white.
        BitMatrix blank = new BitMatrix(300, 100);
        assertThrows(NotFoundException.class, () -> new Pdf417Reader().decode(toImage(blank)));
        assertThrows(IllegalArgumentException.class,
                () -> new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 100, 100));
    }
}
