/*
 * Wraps a listener and a Play services Task in a Runnable so that handing the task to the listener
 * can be queued and run later. Both values of caseIndex take the same path to onResult.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public DispatchRunnable(ResultListener listener, com.google.android.gms.tasks.Task task, int caseIndex) {
        this.caseIndex = caseIndex;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                listener.onResult(task);
                return;
            default:
                listener.onResult(task);
                return;
        }
    }

    public final int caseIndex;
    public final ResultListener listener;
    public final com.google.android.gms.tasks.Task task;
}
