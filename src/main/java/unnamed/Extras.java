/*
 * Wraps a key/value map of extra data and delegates equality, hashing and printing to that map;
 * EMPTY is a shared instance holding an empty map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Extras {
    public static final Extras EMPTY;

    static {
        LinkedHashMap map = new LinkedHashMap();
        // EMPTY is built once at class load from an empty map converted with Kotlin's toMap.
        EMPTY = new Extras(kotlin.collections.MapsKt.toMap(map));
    }

    public final Map data;

    public Extras(Map map) {
        this.data = map;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Extras)) {
            return false;
        }
        Extras extras = (Extras) obj;
        // Equality depends only on the wrapped maps, which matches hashCode, since hashCode also
        // uses only the map.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.data, extras.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode();
    }

    @Override
    public final String toString() {
        return "Extras(data=" + this.data + ')';
    }
}
