/*
 * Renders text as a PDF417 barcode in a BitMatrix. encode checks the format, applies any hints to
 * a PDF417 encoder, and passes the contents to encodeToMatrix. encodeToMatrix builds the barcode,
 * rotates it to match the requested orientation, and scales it by the largest whole factor that
 * fits. toBitMatrix then copies the modules into an output with a white margin on every side.
 * Without hints the margin is 30 and the error correction level is 2.
 */
package pdf417;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

/**
 * This object renders a PDF417 Code as a {@link BitMatrix}.
 * 
 */
public final class Pdf417Writer implements Writer {

  /**
   * Default constructor.
   */
  public Pdf417Writer() {
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    // Any format other than PDF_417 is rejected before any encoding work.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = 30;
    int errorCorrectionLevel = 2;

    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Hint values are read through toString, so PDF417_COMPACT accepts either a Boolean or the
        // string "true". PDF417_COMPACTION must name a Compaction constant, or valueOf throws.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint must hold a Dimensions object, or the cast throws ClassCastException.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMinCols(),
                              dimensions.getMaxCols(),
                              dimensions.getMinRows(),
                              dimensions.getMaxRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // MARGIN and ERROR_CORRECTION must be numeric text, or parseInt throws
        // NumberFormatException.
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // An unknown charset name makes Charset.forName throw.
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static BitMatrix encodeToMatrix(PDF417 encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int width,
                                          int height,
                                          int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    // The base matrix uses factors 1 and 4. It is rotated when the requested box and the matrix
    // disagree in shape: with width 100 and height 400 and a matrix 100 columns wide by 20 rows,
    // true differs from false, so it rotates.
    byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
      scaledMatrix = rotateMatrix(scaledMatrix);
      rotated = true;
    }

    // Integer division takes the smaller scale. For a 100 by 20 matrix in a 400 by 100 box, scaleX
    // is 4 and scaleY is 5, so scale is 4. When scale is 1 or less, the base matrix is kept even
    // if it is larger than the box.
    int scaleX = width / scaledMatrix[0].length;
    int scaleY = height / scaledMatrix.length;
    int scale = scaleX < scaleY ? scaleX : scaleY;
    if (scale > 1) {
      // The matrix is regenerated unrotated at the new scale, so it has to be rotated again if the
      // base one was.
      scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
    }
    return toBitMatrix(scaledMatrix, margin);
  }

  private static byte[][] rotateMatrix(byte[][] matrix) {
    // Rotates 90 degrees clockwise: input row i becomes output column n-1-i. In a 2-row input, row
    // 0 fills the last column.
    byte[][] result = new byte[matrix[0].length][matrix.length];
    for (int i = 0; i < matrix.length; i++) {
      int column = matrix.length - 1 - i;
      for (int j = 0; j < matrix[0].length; j++) {
        result[j][column] = matrix[i][j];
      }
    }
    return result;
  }

  private static BitMatrix toBitMatrix(byte[][] input, int margin) {
    // Each side gets the margin, so a 100 by 20 input with margin 30 gives a 160 by 80 output.
    int inputWidthWithMargin = input[0].length + 2 * margin;
    int inputHeightWithMargin = input.length + 2 * margin;
    BitMatrix output = new BitMatrix(inputWidthWithMargin, inputHeightWithMargin);
    output.clear();
    // Rows are written from the bottom up. Input row 0 lands at output height minus margin minus 1
    // (49 for height 80 and margin 30), so the image is flipped vertically.
    for (int y = 0, yOutput = output.getHeight() - margin - 1; y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (inputY[x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }

}
