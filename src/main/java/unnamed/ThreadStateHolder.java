/*
 * Abstract holder of a static int constant that is set to zero during class initialization.
 */
package unnamed;

public abstract class ThreadStateHolder {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ThreadLocal<>();
    }
}
