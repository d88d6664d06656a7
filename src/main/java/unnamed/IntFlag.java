/*
 * Immutable pair of an int value and an enabled flag; the two static factories build it with the
 * flag set to false or to true.
 */
package unnamed;

public final class IntFlag {
    public final boolean enabled;
    public final int value;

    public IntFlag(int value, boolean enabled) {
        this.enabled = enabled;
        this.value = value;
    }

    public static IntFlag ofDisabled(int value) {
        return new IntFlag(value, false);
    }

    public static IntFlag ofEnabled(int value) {
        return new IntFlag(value, true);
    }
}
