/*
 * Runnable that performs one action inside an optional Android trace section and records the
 * outcome in a state holder and a result sink. On success both receive the shared SUCCESS state;
 * on any Throwable the holder gets a FailureState and the sink's fail is called.
 */
package unnamed;

import android.os.Trace;

public final class TracedTask implements Runnable {
    public final TraceSource source;
    public final String traceName;
    public final Action task;
    public final StateHolder result;
    public final ResultSink callback;

    public TracedTask(TraceSource source, String traceName, Action task, StateHolder result, ResultSink callback) {
        this.source = source;
        this.traceName = traceName;
        this.task = task;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String name = this.traceName;
        Action currentTask = this.task;
        StateHolder currentResult = this.result;
        ResultSink currentCallback = this.callback;
        this.source.getClass();
        // The flag is read once so that beginSection and endSection stay paired even if tracing is
        // switched on or off during the run.
        boolean tracing = CloseUtil.isTracing();
        try {
            if (tracing) {
                Trace.beginSection(CloseUtil.sectionLabel(name));
            }
            // Errors thrown by setState or complete are caught here too, so the sink can receive
            // complete and then fail.
            try {
                currentTask.perform();
                SuccessState value = OperationStates.SUCCESS;
                currentResult.setState(value);
                currentCallback.complete(value);
            } catch (Throwable error) {
                currentResult.setState(new FailureState(error));
                currentCallback.fail(error);
            }
        } finally {
            if (tracing) {
                Trace.endSection();
            }
        }
    }
}
