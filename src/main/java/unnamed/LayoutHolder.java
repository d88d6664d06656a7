package unnamed;

import android.widget.RelativeLayout;

/**
 * Holds one RelativeLayout as the ViewBinding implementation, with no behavior of its own.
 */
public final class LayoutHolder implements androidx.viewbinding.ViewBinding {
    public final RelativeLayout layout;

    public LayoutHolder(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public RelativeLayout getRoot() {
        return layout;
    }
}
