/*
 * Records one candidate pattern found on a single image row: an index, its run counts and the two
 * end points of its span. equals and hashCode use the index alone, so two patterns with the same
 * index but different spans are equal. getPattern returns the stored array itself.
 */
package app.vision.qr;

import com.google.zxing.ResultPoint;

public final class FinderPattern {

    private final int[] pattern;
    private final ResultPoint[] points;
    private final int index;

    public FinderPattern(int index, int[] pattern, int start, int end, int row) {
        this.index = index;
        this.pattern = pattern;
        // The span on this row, as two ResultPoint built from (start, row) and (end, row).
        this.points = new ResultPoint[] {
                new ResultPoint((float) start, (float) row),
                new ResultPoint((float) end, (float) row) };
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FinderPattern)) {
            return false;
        }
        FinderPattern that = (FinderPattern) other;
        return this.index == that.index;
    }

    public ResultPoint[] getPoints() {
        return this.points;
    }

    public int[] getPattern() {
        return this.pattern;
    }

    public int getIndex() {
        return this.index;
    }


    @Override
    public int hashCode() {
        return this.index;
    }
}
