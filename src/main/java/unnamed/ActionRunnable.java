/*
 * Wraps a Runnable together with an activity and an int kind. run only calls task, so run never
 * reads kind or activity.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

/** A step that MainActivity runs for a sign-in (kind 8: the Telegram login's task). */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Runnable task;

    public ActionRunnable(int kind, MainActivity activity, Runnable task) {
        this.kind = kind;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
    }
}
