/*
 * Runnable that slides the layout's R view: mode 0 animates it to translationY 0, and any other
 * mode animates it to minus its height, so a 120 px tall view goes to -120.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class ActionBarAnimator implements Runnable {

    public final int mode;
    public final ActionBarOverlayLayout layout;

    public ActionBarAnimator(ActionBarOverlayLayout actionBarOverlayLayout, int i) {
        this.mode = i;
        this.layout = actionBarOverlayLayout;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                layout.h();
                layout.n0 = layout.R.animate().translationY(0.0f).setListener(layout.o0);
                return;
            default:
                layout.h();
                // Calls h() first, as case 0 does, and keeps the started animator in n0 with
                // listener o0.
                layout.n0 = layout.R.animate().translationY(-layout.R.getHeight()).setListener(layout.o0);
                return;
        }
    }
}
