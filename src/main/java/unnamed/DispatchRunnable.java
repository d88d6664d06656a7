package unnamed;

/**
 * Captures listener and task so onResult can be posted and run later; every case index forwards
 * the same task.
 */
public final class DispatchRunnable implements Runnable {
    public DispatchRunnable(ResultListener handler, com.google.android.gms.tasks.Task task, int i) {
        this.caseIndex = i;
        this.dispatcher = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        int caseIndex = this.caseIndex;
        ResultListener handler = this.dispatcher;
        com.google.android.gms.tasks.Task task = this.task;
        switch (caseIndex) {
            case 0:
                handler.onResult(task);
                return;
            default:
                handler.onResult(task);
                return;
        }
    }

    public final int caseIndex;
    public final ResultListener dispatcher;
    public final com.google.android.gms.tasks.Task task;
}
