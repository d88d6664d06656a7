/*
 * Stores the value passed to p, sets the top bit of flags and hands itself to delegate.f,
 * returning that call's result; context is not touched here.
 */
package unnamed;

public final class SuspendContinuation2 extends hw {
    public TrackerContext context;
    public Object value;
    public int flags;
    public final TrackerHolder delegate;

    public SuspendContinuation2(TrackerHolder bVar, hw hwVar) {
        super(hwVar);
        this.delegate = bVar;
    }

    @Override
    public final Object p(Object obj) {
        this.value = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.delegate.f(this);
    }
}
