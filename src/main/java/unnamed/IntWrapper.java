package unnamed;

/**
 * Holds a single {@code int} value.
 */
public final class IntWrapper {

    public IntWrapper(final int value) {
        this.value = value;
    }

    /**
     * Final, so the wrapped value cannot change after construction.
     */
    public final int value;
}
