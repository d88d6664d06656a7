/*
 * Drawable wrapper, built from shared wrapper state, that always reports itself as stateful.
 */
package unnamed;

public final class StatefulWrapper extends DrawableWrapperBase {
    @Override
    public final boolean isStateful() {
        return true;
    }

    public StatefulWrapper(WrapperState state) {
        super(state);
    }
}
