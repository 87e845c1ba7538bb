package pdf417;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 * 
 */
public final class Pdf417Reader implements Reader {
  
  /**
   * Runs detection once and decodes every barcode it reports, so the result count follows the
   * detector. The points at indexes 4 to 7 go straight to the decoder, and all eight feed the
   * width bounds.
   */
  private static Result[] decodeInternal(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple)
      throws NotFoundException, ChecksumException, FormatException {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                                                           points[4],
                                                           points[5],
                                                           points[6],
                                                           points[7],
                                                           getMinWidth(points),
                                                           getMaxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // The extra metadata is optional, so it is attached only when the decoder supplied it.
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    // An empty array comes back when the detector reports no point sets.
    return results.toArray(new Result[results.size()]);
  }
  
  /**
   * Takes the widest of four spans. Spans from the pairs (6,2) and (7,3) are scaled by 17/18
   * first, so 180 becomes 170.
   */
  private static int getMaxWidth(ResultPoint[] p) {
    return Math.max(Math.max(pairWidth(p[0], p[4]), pairWidth(p[6], p[2]) * 17 / 18),
                    Math.max(pairWidth(p[1], p[5]), pairWidth(p[7], p[3]) * 17 / 18));
  }

  /**
   * Takes the narrowest of the same four spans, with the same 17/18 scaling on the pairs (6,2) and
   * (7,3).
   */
  private static int getMinWidth(ResultPoint[] p) {
    return Math.min(Math.min(pairWidthOrMax(p[0], p[4]), pairWidthOrMax(p[6], p[2]) * 17 / 18),
                    Math.min(pairWidthOrMax(p[1], p[5]), pairWidthOrMax(p[7], p[3]) * 17 / 18));
  }

  /**
   * Detects a PDF417 Code in an image, without hints.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

  /**
   * Detects a PDF417 Code in an image.
   * 
   * @param image image to decode
   * @return {@link Result} encapsulating the result of decoding
   * @throws NotFoundException if no PDF417 Code can be found
   * @throws ChecksumException if a potential PDF417 Code is found but does not pass its embedded checksums
   * @throws FormatException if a potential PDF417 Code is found but format is invalid
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    Result[] result = decodeInternal(image, hints, false);
    // Callers get a NotFoundException rather than null or an empty result.
    if (result == null || result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  /**
   * A missing point yields 0, so that pair never becomes the maximum. The distance is truncated,
   * so 12.7 becomes 12.
   */
  private static int pairWidth(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return 0;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * A missing point yields Integer.MAX_VALUE, so an unscaled pair with a missing point never
   * becomes the minimum.
   */
  private static int pairWidthOrMax(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

}
