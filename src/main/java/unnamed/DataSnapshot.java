/*
 * Holds a map and a list in final fields; EMPTY pairs the shared empty map and empty list for the
 * no-data case.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {
    public static final DataSnapshot EMPTY = new DataSnapshot(Collections.EMPTY_MAP, Collections.EMPTY_LIST);
    public final Map map;
    public final List list;

    public DataSnapshot(Map map, List list) {
        this.map = map;
        this.list = list;
    }
}
