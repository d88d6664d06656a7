package unnamed;

/**
 * Callback that receives a finished Task as its single argument.
 */
public interface ResultListener {
    void onResult(com.google.android.gms.tasks.Task task);
}
