package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.ui.MainActivity;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

public final class DismissHandler implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    public final Ref.BooleanRef state;
    public final Ref.ObjectRef holder;
    public final MainActivity activity;
    public final boolean refresh;

    /**
     * When state.element is false the dismissal counts as a cancel: a still-active task in holder is
     * cancelled and the activity told. onDialogDismissed runs in every case, last.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        var done = this.state;
        // holder.element must be a Job whenever state.element is false.
        if (!done.element && ((Job) this.holder.element).isActive()) {
            ((Job) this.holder.element).cancel(null);
        }
        if (!done.element) {
            this.activity.handleDialogCancel(this.refresh);
        }
        this.activity.onDialogDismissed();
    }

    /** A confirmation's negative button: it only closes the dialog. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissHandler(int kind) {
        this(null, null, null, false);
    }

    public DismissHandler(Ref.BooleanRef state, Ref.ObjectRef holder, MainActivity activity, boolean refresh) {
        this.state = state;
        this.holder = holder;
        this.activity = activity;
        this.refresh = refresh;
    }
}
