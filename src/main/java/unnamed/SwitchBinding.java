/*
 * View binding pairing a LinearLayout root with its SwitchCompat. getRoot returns the root, typed
 * as LinearLayout.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootLayout;
    public final SwitchCompat switchView;

    public SwitchBinding(LinearLayout rootLayout, SwitchCompat switchView) {
        this.rootLayout = rootLayout;
        this.switchView = switchView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
