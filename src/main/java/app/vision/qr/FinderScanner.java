/*
 * Base for one-dimensional barcode readers. It holds reusable count and score buffers and static
 * helpers for checking run-length counts against pattern tables. The helpers do not touch the
 * buffers: isRatioValid tests the proportions of four counts, and findBestMatch picks a table row.
 * decrementMinimum and incrementMaximum move one count by one, chosen by a score array.
 */
package app.vision.qr;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

public abstract class FinderScanner extends OneDReader {
    private final int[] stateCounts;
    private final int[] patternCounts;
    private final float[] stateFloats;
    private final float[] scoreFloats;
    private final int[] secondaryInts;
    private final int[] intBuffer;

    /**
     * Buffer sizes: four state counts, four state floats and four score floats, eight pattern
     * counts, and two int buffers of four entries each, half the pattern length.
     */
    protected FinderScanner() {
        stateCounts = new int[4];
        patternCounts = new int[8];
        stateFloats = new float[4];
        scoreFloats = new float[4];
        secondaryInts = new int[patternCounts.length / 2];
        intBuffer = new int[patternCounts.length / 2];
    }

    /**
     * Decrements the count whose score is lowest, taking the first such index on ties. scores
     * needs at least counts.length entries, and counts must not be empty.
     */
    protected static void decrementMinimum(int[] counts, float[] scores) {
        int index = 0;
        float minProjection = scores[0];
        for (int i = 1; i < counts.length; i++) {
            if (scores[i] < minProjection) {
                minProjection = scores[i];
                index = i;
            }
        }
        counts[index]--;
    }

    /**
     * Increments the count whose score is highest, taking the first such index on ties, with the
     * same length rules.
     */
    protected static void incrementMaximum(int[] counts, float[] scores) {
        int index = 0;
        float maxProjection = scores[0];
        for (int i = 1; i < counts.length; i++) {
            if (scores[i] > maxProjection) {
                maxProjection = scores[i];
                index = i;
            }
        }
        counts[index]++;
    }

    protected static boolean isRatioValid(int[] stateCount) {
        int firstTwoSum = stateCount[0] + stateCount[1];
        // With counts 5, 5, 1, 1 the ratio is 10 / 12 ≈ 0.833, which is inside the range, and 5 <
        // 1 × 10, so the result is true.
        float ratio = (float) firstTwoSum / (stateCount[2] + firstTwoSum + stateCount[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            // The largest count must be less than ten times the smallest one
            int minCount = Integer.MAX_VALUE;
            int maxCount = Integer.MIN_VALUE;
            for (int count : stateCount) {
                if (count > maxCount) maxCount = count;
                if (count < minCount) minCount = count;
            }
            if (maxCount < minCount * 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first row of patternMap whose patternMatchVariance result is below 0.2, so row
     * order decides ties. Throws NotFoundException when no row matches.
     */
    protected static int findBestMatch(int[] stateCounts, int[][] patternMap) throws NotFoundException {
        int key = 0;
        for (int[] sampleMap : patternMap) {
            if (patternMatchVariance(stateCounts, sampleMap, 0.45f) < 0.2f) {
                return key;
            }
            key++;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getPatternCounts() {
        return this.patternCounts;
    }

    protected final int[] getStateCounts() {
        return this.stateCounts;
    }

    /**
     * getSecondaryCounts returns intBuffer and getIntBuffer returns secondaryInts; in the same
     * way, getFloatBuffer returns scoreFloats and getFloatScores returns stateFloats.
     */
    protected final int[] getSecondaryCounts() {
        return this.intBuffer;
    }

    protected final float[] getFloatBuffer() {
        return scoreFloats;
    }

    protected final int[] getIntBuffer() {
        return secondaryInts;
    }

    protected final float[] getFloatScores() {
        return stateFloats;
    }

}
