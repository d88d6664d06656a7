/*
 * Holds the state that a sign-in dialog shares with its background request: the dialog, a mutable
 * reference to the running job, and a done flag that the holders of this object read and set.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/** The sign-in dialog that a request reports to, and the running request's job. */
public final class AuthCallback {
    public AlertDialog dialog;
    // Holds a finished job until a request starts, so a dismissal finds nothing to cancel.
    public final Ref.ObjectRef<Job> job = new Ref.ObjectRef<>();
    // True once a sign-in succeeded; a dismissal before that counts as a cancel.
    public final Ref.BooleanRef done = new Ref.BooleanRef();

    public AuthCallback() {
        job.element = JobKt.Job(null);
        job.element.cancel(null);
    }
}
