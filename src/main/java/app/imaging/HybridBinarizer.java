package app.imaging;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * Binarizes by giving each 8x8 pixel block its own threshold, so uneven lighting across the image
 * is tolerated. The result is computed once and cached per instance.
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

  // This class uses 5x5 blocks to compute local luminance, where each block is 8x8 pixels.
  // So this is the smallest dimension in each axis we can accept.
  private static final int MINIMUM_DIMENSION = 40;

  /**
   * Holds the cached result. Once set, every later call to getBlackMatrix returns this same
   * object.
   */
  private BitMatrix matrix = null;

  public HybridBinarizer(LuminanceSource source) {
    super(source);
  }

  @Override
  public BitMatrix getBlackMatrix() throws NotFoundException {
      if (this.matrix != null) {
          return this.matrix;
      }
      LuminanceSource source = getLuminanceSource();
      int width = source.getWidth();
      int height = source.getHeight();
      // Both sides must be at least 40 pixels, so there are at least 5 blocks per axis. The 5x5
      // averaging in applyBlockThresholds needs that many.
      if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
          byte[] pixels = source.getMatrix();

          // This is ceiling division by 8, so a partial block at the edge still gets its own
          // entry. For example, width 50 gives 50 >> 3 = 6, plus 1 for the 2 leftover pixels,
          // which makes 7 blocks.
          int subWidth = width >> 3;
          if ((width & 0x07) != 0) {
              subWidth++;
          }
          int subHeight = height >> 3;
          if ((height & 0x07) != 0) {
              subHeight++;
          }
          int[][] blackPoints = blockThresholds(pixels, subWidth, subHeight, width, height);

          BitMatrix newMatrix = new BitMatrix(width, height);
          applyBlockThresholds(pixels, subWidth, subHeight, width, height, blackPoints, newMatrix);
          this.matrix = newMatrix;
      } else {
          // If the image is too small, fall back to the global histogram approach.
          this.matrix = super.getBlackMatrix();
      }
      return this.matrix;
  }

  /**
   * Derive a black point for each 8x8 block from the average of its pixels. Blocks with
   * very low contrast use half their minimum, or the average of the already computed
   * upper, left and upper-left neighbours when their minimum lies below it.
   */
  private static int[][] blockThresholds(byte[] pixels, int subWidth, int subHeight,
                                         int width, int height) {
      // The last block's offset is pulled back to width - 8 so it never reads past the image. It
      // overlaps the block before it instead. For width 50, block 6 would start at 48 and is moved
      // to 42.
      int maxYOffset = height - 8;
      int maxXOffset = width - 8;
      int[][] thresholds = new int[subHeight][subWidth];
      for (int y = 0; y < subHeight; y++) {
          int yoffset = y << 3;
          if (yoffset > maxYOffset) {
              yoffset = maxYOffset;
          }
          for (int x = 0; x < subWidth; x++) {
              int xoffset = x << 3;
              if (xoffset > maxXOffset) {
                  xoffset = maxXOffset;
              }
              int left = xoffset;
              int top = yoffset;
              int sum = 0;
              // min starts at 255 and max at 0, so the first pixel replaces both.
              int min = 0xFF;
              int max = 0;
              for (int yy = 0, offset = top * width + left; yy < 8; yy++, offset += width) {
                  for (int xx = 0; xx < 8; xx++) {
                      // Masking with 0xFF turns the signed byte into a luminance value from 0 to
                      // 255.
                      int pixel = pixels[offset + xx] & 0xFF;
                      sum += pixel;
                      // still looking for good contrast
                      if (pixel < min) {
                          min = pixel;
                      }
                      if (pixel > max) {
                          max = pixel;
                      }
                  }
                  // short-circuit min/max tests once dynamic range is met
                  if (max - min > 24) {
                      // finish the rest of the rows quickly
                      for (yy++, offset += width; yy < 8; yy++, offset += width) {
                          // This loop advances the outer yy and offset, so the outer loop ends
                          // once it finishes. sum still covers all 64 pixels, but min and max only
                          // reflect the rows scanned before the range passed 24.
                          for (int xx = 0; xx < 8; xx++) {
                              sum += pixels[offset + xx] & 0xFF;
                          }
                      }
                  }
              }

              // The default estimate is the average of the values in the block.
              int average = sum >> 6;
              // sum >> 6 divides by the 64 pixels in a block. A range of 24 or less counts as a
              // flat block. For such a block with min 200, the estimate becomes 100.
              if (max - min <= 24) {
                  // If variation within the block is low, assume this is a block with only light or only
                  // dark pixels and do not use the average.
                  //
                  // The default assumption is that the block is light/background. Since no estimate for
                  // the level of dark pixels exists locally, use half the min for the block.
                  average = min / 2;

                  // Only blocks with an upper and a left neighbour are corrected, so the first
                  // block row and column keep min / 2. The left neighbour has double weight. For
                  // example, up 80, left 100 and upper-left 60 give (80 + 200 + 60) / 4 = 85.
                  if (y > 0 && x > 0) {
                      // Correct the "white background" assumption for blocks that have neighbors by comparing
                      // the pixels in this block to the previously calculated black points.
                      int averageNeighborBlackPoint =
                          (thresholds[y - 1][x] + (2 * thresholds[y][x - 1]) + thresholds[y - 1][x - 1]) / 4;
                      // A flat block darker than its neighbours' black point takes that black
                      // point instead of half its minimum.
                      if (min < averageNeighborBlackPoint) {
                          average = averageNeighborBlackPoint;
                      }
                  }
              }
              thresholds[y][x] = average;
          }
      }
      return thresholds;
  }

  /**
   * Binarise the source using a 5x5 average of the pre-calculated block thresholds,
   * writing set bits for pixels at or below that threshold.
   */
  private static void applyBlockThresholds(byte[] pixels, int subWidth, int subHeight,
                                           int width, int height, int[][] blackPoints,
                                           BitMatrix matrix) {
      int maxYOffset = height - 8;
      int maxXOffset = width - 8;
      for (int y = 0; y < subHeight; y++) {
          int yoffset = y << 3;
          if (yoffset > maxYOffset) {
              yoffset = maxYOffset;
          }
          // The centre is clamped so the 5x5 window stays inside the block grid. Blocks within two
          // of an edge share the window of the block two in.
          int top = clampIndex(y, 2, subHeight - 3);
          for (int x = 0; x < subWidth; x++) {
              int xoffset = x << 3;
              if (xoffset > maxXOffset) {
                  xoffset = maxXOffset;
              }
              int left = clampIndex(x, 2, subWidth - 3);
              int sum = 0;
              for (int z = -2; z <= 2; z++) {
                  int[] blackRow = blackPoints[top + z];
                  sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
              }
              // Integer division by the 25 thresholds in the window.
              int average = sum / 25;
              fillBlockBits(pixels, xoffset, yoffset, average, width, matrix);
          }
      }
  }

  /**
   * Set matrix bits for the 8x8 block at (xoffset, yoffset) where source luminance
   * is at or below the supplied threshold.
   */
  private static void fillBlockBits(byte[] pixels, int xoffset, int yoffset, int threshold,
                                    int width, BitMatrix matrix) {
      // Pixel rows are width apart in the flat array, so offset steps by width for each block row.
      for (int yy = 0, offset = yoffset * width + xoffset;
           yy < 8;
           yy++, offset += width) {
          for (int xx = 0; xx < 8; xx++) {
              // Comparison needs to be <= so that black == 0 pixels are black even if the threshold is 0.
              if ((pixels[offset + xx] & 0xFF) <= threshold) {
                  matrix.set(xoffset + xx, yoffset + yy);
              }
          }
      }
  }

  /**
   * Assumes min <= max. The callers guarantee this because each axis has at least 5 blocks.
   */
  private static int clampIndex(int value, int min, int max) {
      if (value < min) {
          return min;
      }
      if (value > max) {
          return max;
      }
      return value;
  }

  @Override
  public Binarizer createBinarizer(LuminanceSource source) {
    // Each source gets a new instance, so the cached matrix is never shared between images.
    return new HybridBinarizer(source);
  }
}
