/*
 * Continuation frame that resumes a SuspendingTask. resumeWith stores the incoming value, sets the
 * sign bit of resultFlags, and calls the delegate's run with two null arguments and this frame,
 * returning whatever run returns.
 */
package unnamed;

import java.io.Serializable;

public final class SuspendWrapper extends ContinuationFrame {
    public Serializable savedState;
    public Object savedInstance;
    public int savedIndex;
    public final SuspendingTask delegate;
    public Object result;
    public int resultFlags;

    public SuspendWrapper(SuspendingTask delegate, ContinuationFrame continuation) {
        super(continuation);
        this.delegate = delegate;
    }

    @Override
    public final Object resumeWith(Object value) {
        this.result = value;
        // The sign bit marks the frame as resumed
        this.resultFlags |= Integer.MIN_VALUE;
        return this.delegate.run(null, null, this);
    }
}
