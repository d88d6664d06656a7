/*
 * Adds three operations on values, two of them taking a MutationReference.
 */
package unnamed;

public interface ValueStore extends ValueSource {
    PersistentRef createValue(Object value, MutationReference ref);

    void bind(Object value, MutationReference ref);

    void release(Object value);
}
