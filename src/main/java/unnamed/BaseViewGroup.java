package unnamed;

import android.view.ViewGroup;

public abstract class BaseViewGroup extends ViewGroup {
    protected BaseViewGroup() {
        // No Context is given, so getContext() on these views returns null.
        super(null);
    }
}
