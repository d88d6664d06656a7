/*
 * Defines a zero flags constant and, on class load, compiles a comma pattern.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class SplitPatterns {
    public static final int DEFAULT_FLAGS = 0;

    static {
        Pattern.compile(",");
    }
}
