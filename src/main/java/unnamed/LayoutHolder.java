package unnamed;

import android.widget.RelativeLayout;

/**
 * Holds one RelativeLayout as the fe2 implementation, with no behavior of its own.
 */
public final class LayoutHolder implements fe2 {
    public final RelativeLayout layout;

    public LayoutHolder(RelativeLayout layout) {
        this.layout = layout;
    }
}
