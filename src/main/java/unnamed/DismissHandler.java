package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.ui.MainActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final DialogState state;
    public final PreferenceHolder holder;
    public final MainActivity activity;
    public final boolean refresh;

    /**
     * When state.value is false the dismissal counts as a cancel: a still-active task in holder is
     * cancelled and the activity told. onDialogDismissed runs in every case, last.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        var companion = MainActivity.Companion;
        var engine = this.state;
        // holder.value must be a CancellableTask whenever state.value is false.
        if (!engine.value && ((CancellableTask) this.holder.value).isActive()) {
            ((CancellableTask) this.holder.value).cancel(null);
        }
        if (!engine.value) {
            this.activity.handleDialogCancel(this.refresh);
        }
        this.activity.onDialogDismissed();
    }

    public DismissHandler(DialogState state, PreferenceHolder holder, MainActivity activity, boolean refresh) {
        this.state = state;
        this.holder = holder;
        this.activity = activity;
        this.refresh = refresh;
    }
}
