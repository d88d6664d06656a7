/*
 * Supplies one of three values from the per-app proxy activity, chosen by kind at construction: 0
 * gives its view model factory, 1 its view model store, and any other value its creation extras.
 */
package unnamed;

import com.belvetec.ang.ui.PerAppProxyActivity;

public final class ProxyAppSource implements ValueSource {
    public final int kind;
    public final PerAppProxyActivity activity;

    public ProxyAppSource(PerAppProxyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        HostActivity activity = this.activity;
        switch (kind) {
            case 0:
                return activity.getViewModelFactory();

            case 1:
                return activity.getViewModelStore();

            default:
                return activity.getCreationExtras();
        }
    }
}
