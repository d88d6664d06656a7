package unnamed;

import android.util.SparseArray;

import java.util.Set;

/**
 * Holds per-key entries in a SparseArray. `entries` must be assigned before entryFor is called.
 */
public final class SparseEntryCache {
    public SparseArray entries;
    public int count;
    public Set items;

    // Returns the entry for the key, creating and storing it when absent.
    public final SparseEntry entryFor(int key) {
        SparseEntry entry = (SparseEntry) this.entries.get(key);
        if (entry == null) {
            entry = new SparseEntry();
            this.entries.put(key, entry);
        }

        return entry;
    }
}
