package unnamed;

public abstract class DataConstants {
    /**
     * Computed once when the class loads, from the literal passed to yz0.g.
     */
    public static final String DATA = androidx.work.Logger.tagWithPrefix("Data");
}
