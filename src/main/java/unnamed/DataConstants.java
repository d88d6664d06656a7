package unnamed;

public abstract class DataConstants {
    /**
     * WorkManager's log tag of Data, computed once when the class loads.
     */
    public static final String DATA = androidx.work.Logger.tagWithPrefix("Data");
}
