// STAND-IN for the system's log reader (`logcat -d`), which this machine does not have. It answers
// with the lines that this process logged through android.util.Log: under Robolectric, the host
// here, those lines are kept by the host's Log shadow, which this reads by name.
package logcat;

import java.util.ArrayList;
import java.util.List;

public final class Logcat {
    private static final String LEVELS = "??VDIWEA";

    private Logcat() {
    }

    /** The app's log lines, oldest first, as "time level/tag: message" (without the time when the host keeps none). */
    public static List<String> dump() {
        List<String> lines = new ArrayList<>();
        try {
            Class<?> log = Class.forName("org.robolectric.shadows.ShadowLog");
            for (Object item : (List<?>) log.getMethod("getLogs").invoke(null)) {
                Class<?> type = item.getClass();
                int level = type.getField("type").getInt(item);
                Object time = type.getField("timeString").get(item);
                // Lines carry no process or thread ids, unlike the default threadtime format of
                // `logcat -d`.
                lines.add((time == null ? "" : time + " ") + LEVELS.charAt(level < LEVELS.length() ? level : 0) + "/"
                        + type.getField("tag").get(item) + ": " + type.getField("msg").get(item));
            }
        } catch (ReflectiveOperationException e) {
            // No host log: nothing was kept.
        }
        return lines;
    }
}
