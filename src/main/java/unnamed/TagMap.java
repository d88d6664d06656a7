/*
 * Holds an ArrayMap of tags and provides a ready-made EMPTY instance. toString ignores the map and
 * returns the same fixed string every time.
 */
package unnamed;

import android.util.ArrayMap;

public class TagMap {
    public static final TagMap EMPTY = new TagMap(new ArrayMap());
    public final ArrayMap tags;

    public TagMap(ArrayMap arrayMap) {
        this.tags = arrayMap;
    }

    @Override
    public final String toString() {
        return "android.hardware.camera2.CaptureRequest.setTag.CX";
    }
}
