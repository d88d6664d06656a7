/*
 * Single-method interface whose implementations hand back a value typed as Object.
 */
package unnamed;

public interface ValueSupplier {
    public Object getValue();
}
