/*
 * Continuation frame that stores the value it is resumed with, sets the resumption flag and calls
 * the worker's run again, passing itself to carry state.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationFrame {

    public final SuspendingWorker callee;

    public int state;
    public int flags;

    public Object result;
    public SuspendingWorker owner;

    public SuspendContinuation(SuspendingWorker callee, ContinuationFrame completion) {
        super(completion);
        this.callee = callee;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks the call as a resumption.
        this.flags = flags | Integer.MIN_VALUE;
        return callee.run(this);
    }
}
