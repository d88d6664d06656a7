/*
 * Singleton coroutine dispatcher named Dispatchers.Default that passes every block to one cx pool
 * built from four f42 values, and it refuses to be closed.
 */
package unnamed;

public final class DefaultDispatcher extends ua0 {
    public static final DefaultDispatcher INSTANCE;

    public cx backing = new cx(f42.e, f42.a, f42.c, f42.d);

    static {
        DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
        INSTANCE = defaultDispatcher;
    }

    @Override
    public final void T(tw context, Runnable block) {
        // The two dispatch paths differ only in the int passed to cx.p: 6 here and 2 in U.
        cx.p(backing, block, 6);
    }

    @Override
    public final void U(tw context, Runnable block) {
        cx.p(backing, block, 2);
    }

    @Override
    public final ww W(int parallelism) {
        o11.o(parallelism);
        // A requested parallelism of at least f42.c returns this dispatcher itself, and smaller
        // values are handled by ua0.W.
        if (parallelism >= f42.c) {
            return this;
        }
        return super.W(parallelism);
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
