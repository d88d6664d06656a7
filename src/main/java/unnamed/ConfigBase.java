package unnamed;

/** The base of the app's fixed configuration holders (GeoAssetConfig). */
public abstract class ConfigBase {
}
