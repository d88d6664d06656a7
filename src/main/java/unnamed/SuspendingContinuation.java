/*
 * Resumes owner's suspended execute. invokeSuspend stores the resumed value in result and calls
 * owner.execute again with this continuation, returning its outcome.
 */
package unnamed;

public final class SuspendingContinuation extends BaseContinuation {

    public final SuspendingTask owner;

    public ValueFlow flow;

    public SuspendingTask context;

    public ChainLink chain;

    public int label;

    public Object result;

    public SuspendingContinuation(SuspendingTask owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and leaves the lower label bits unchanged before execute sees this
        // continuation.
        this.label = label | Integer.MIN_VALUE;
        final Object outcome = owner.execute(null, this);

        return outcome;
    }

}
