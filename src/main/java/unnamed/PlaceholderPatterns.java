/*
 * Matches ${...} placeholders, capturing the shortest text between the braces.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PlaceholderPatterns {
    public static final int NONE = 0;
    private static final Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)\\}");
}
