/*
 * Wraps one final int, beside a static ValueHolder built around a fresh Object.
 */
package unnamed;

public final class IntWrapper2 {
    public static final ValueHolder lock = new ValueHolder(new Object());
    public final int value;

    public IntWrapper2(int i){ value = i; }
}
