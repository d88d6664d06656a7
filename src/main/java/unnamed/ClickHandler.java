/*
 * One listener class serves several buttons of the server list's empty state, chosen by kind at
 * construction. Each click reads the fragment's activity as a MainActivity and forwards the action
 * to it or to the fragment.
 */
package unnamed;

import android.view.View;

import com.belvetec.ang.ui.MainActivity;

/**
 * The empty server list's buttons: kind 0 signs in (or, when signed in, syncs the account's
 * servers), kind 1 starts the trial, kind 2 imports servers from the clipboard.
 */
public final class ClickHandler implements View.OnClickListener {
    public final GroupServerFragment fragment;
    public final int kind;

    public ClickHandler(GroupServerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // requireActivity throws when the fragment is no longer attached, so a late click fails
        // here instead of acting on a null activity.
        MainActivity activity = (MainActivity) fragment.requireActivity();
        switch (kind) {
            case 0:
                if (AuthManager.INSTANCE.isSignedIn()) {
                    fragment.syncServers();
                } else {
                    activity.showAuthDialog();
                }
                break;
            case 1:
                activity.startTrial();
                break;
            case 2:
                activity.importClipboard();
                break;
            default:
                break;
        }
    }
}
