/*
 * Config subclass holding an empty, growable list and a fixed, read-only list of three geo data
 * file names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GeoAssetConfig extends ConfigBase {
    public final ArrayList collected = new ArrayList<>();
    public final List geoFileNames = CollectionsKt.listOf(new String[]{"geosite.dat", "geoip.dat", "geoip-only-cn-private.dat"});
}
