/*
 * When p is called with a resumed value, this frame stores the value in result, ORs
 * Integer.MIN_VALUE into label, and calls owner.execute with a null first argument and itself.
 * Setting only the top bit leaves the lower label bits unchanged.
 */
package unnamed;

public final class uf0 extends hw {

    public FrameState callerFrame;

    public Object result;

    public int label;

    public final SuspendingTask owner;

    public uf0(SuspendingTask owner, fw completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object p(Object object) {
        this.result = object;
        // Flags the frame as resumed before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
