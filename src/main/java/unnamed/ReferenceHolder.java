package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Holds a shared atomic reference that starts out empty. */
public final class ReferenceHolder {
    /**
     * Final, so holders share updates through ref rather than by reassignment.
     */
    public final AtomicReference ref = new AtomicReference<>(null);
}
