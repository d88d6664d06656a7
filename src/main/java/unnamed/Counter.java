/*
 * Tallies how many times each integer was seen, in a map from value to count, and reports the
 * values tied for the highest count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Counter {
    public final HashMap counts = new HashMap();

    /**
     * Scans each entry once. A higher count clears the list and a tie appends to it, so counts
     * {3:2, 5:2, 7:1} give [3, 5] in map iteration order. Because maxCount starts at -1, the first
     * entry always wins, and an empty map returns an empty array.
     */
    public final int[] mostFrequent() {
        ArrayList modes = new ArrayList();
        int maxCount = -1;

        for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
            if (((Number) entry.getValue()).intValue() > maxCount) {
                maxCount = ((Number) entry.getValue()).intValue();
                modes.clear();
                modes.add((Number) entry.getKey());
            } else if (((Number) entry.getValue()).intValue() == maxCount) {
                modes.add((Number) entry.getKey());
            }
        }

        return kotlin.collections.CollectionsKt.toIntArray(modes);
    }

    public final void increment(int i) {
        Integer key = Integer.valueOf(i);
        // A missing key counts as zero, so the first increment for a value stores 1.
        Integer count = (Integer) this.counts.get(key);
        if (count == null) {
            count = 0;
        }
        this.counts.put(key, count + 1);
    }
}
