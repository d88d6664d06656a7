/*
 * Comparator that orders zxing finder patterns by estimated module size, so sorting with it puts
 * the smallest first. It casts both arguments, so any other type fails with ClassCastException.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class ScoreComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object a, Object b) {
        com.google.zxing.qrcode.detector.FinderPattern first = (com.google.zxing.qrcode.detector.FinderPattern) a;
        com.google.zxing.qrcode.detector.FinderPattern second = (com.google.zxing.qrcode.detector.FinderPattern) b;
        // Ascending by estimated module size. Float.compare puts NaN last and -0.0 before 0.0.
        return Float.compare(first.getEstimatedModuleSize(), second.getEstimatedModuleSize());
    }
}
