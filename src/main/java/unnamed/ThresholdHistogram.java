/*
 * Base for ZXing one-dimensional readers. It provides reusable count and score arrays, plus
 * helpers that adjust a count according to its score and test whether four counts have an
 * acceptable ratio.
 */
package unnamed;

public abstract class ThresholdHistogram extends com.google.zxing.oned.OneDReader {
    public final int[] windowCounts = new int[4];
    public final int[] bins = new int[8];
    public final float[] windowScores = new float[4];
    public final float[] binScores = new float[4];
    public final int[] lowerBins = new int[bins.length / 2];
    public final int[] upperBins = new int[bins.length / 2];

    public static void decrementMinimum(int[] array, float[] scores) {
        int index = 0;
        float min = scores[0];
        // Ties keep the earliest index, because only a strictly smaller score replaces min. scores
        // must be at least as long as array.
        for (int i = 1; i < array.length; i++) {
            float s = scores[i];
            if (s < min) {
                min = s;
                index = i;
            }
        }
        array[index]--;
    }

    public static void incrementMaximum(int[] array, float[] scores) {
        int index = 0;
        float max = scores[0];
        for (int i = 1; i < array.length; i++) {
            float s = scores[i];
            if (s > max) {
                max = s;
                index = i;
            }
        }
        array[index]++;
    }


    public static boolean isRatioInRange(int[] counts) {
        int sum1 = counts[0] + counts[1];
        int sum2 = sum1 + counts[2] + counts[3];
        // Example: {4, 4, 1, 1} gives 8/10 = 0.8, which lies between 19/24 and 25/28, and max 4 <
        // 10 × min 1, so the result is true. All zeros give 0/0 = NaN, which fails both bounds.
        float ratio = (float) sum1 / sum2;
        if (ratio >= (float) 19 / (19 + 5) && ratio <= (float) 25 / (25 + 3)) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int v : counts) {
                if (v > max) {
                    max = v;
                }
                if (v < min) {
                    min = v;
                }
            }
            return max < 10 * min;
        }
        return false;
    }
}
