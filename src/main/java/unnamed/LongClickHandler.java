/*
 * Long-click listener that passes its route to the ws0 held in the owner's f field.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final wz0 $owner;
    public final String $route;

    public LongClickHandler(wz0 owner, String route) {
        $owner = owner;
        $route = route;
    }

    @Override
    public final boolean onLongClick(View view) {
        ws0 routerGroup = (ws0) $owner.f;
        // Returns true only when f is set, so a null f leaves the long click unconsumed.
        if (routerGroup != null) {
            routerGroup.h($route);
            return true;
        }
        return false;
    }
}
