/*
 * Routes key resolution and target lookup to one stored delegate, picked by the int kind set at
 * construction: kind 0 means a DefaultResolver, and any other value means an AlternateResolver.
 */
package unnamed;

public final class SwitchDelegate implements KeyResolver, TargetSource {
    public final int kind;
    public final Object delegate;

    public SwitchDelegate(int i, Object obj) {
        this.kind = i;
        delegate = obj;
    }

    @Override
    public final Object resolve(String str, ResolveOptions options, hw frame) {
        int i = this.kind;
        Object delegate = this.delegate;
        switch (i) {
            case 0:
                return ((DefaultResolver)delegate).resolve(str, options, frame);
            // Every nonzero kind lands here, so a delegate of the wrong type fails with
            // ClassCastException.
            default:
                return ((AlternateResolver)delegate).resolve(str, options, frame);
        }
    }

    @Override
    public final ResolveTarget getTarget() {
        int i = this.kind;
        Object delegate = this.delegate;
        switch (i) {
            case 0:
                return ((DefaultResolver)delegate).target;
            default:
                return ((AlternateResolver)delegate).target;
        }
    }
}
