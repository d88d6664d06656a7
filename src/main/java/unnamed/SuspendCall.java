/*
 * Continuation frame whose resumeWith records the incoming value, sets the resumed bit, and
 * re-enters CloseUtil.execute with this frame, returning what execute returns.
 */
package unnamed;

public final class SuspendCall extends ContinuationFrame {
    public int savedIndex;
    public Object result;
    public int resultFlags;
    public Object[] savedLocals;
    public int savedDepth;

    public SuspendCall(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object resumeWith(Object value) {
        this.result = value;
        // The sign bit marks the frame as resumed
        this.resultFlags |= Integer.MIN_VALUE;
        return CloseUtil.execute(null, this);
    }
}
