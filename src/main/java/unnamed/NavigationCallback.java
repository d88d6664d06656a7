package unnamed;

import android.view.MenuItem;

/**
 * Selection returns whether to accept the item; reselection carries no result.
 */
public interface NavigationCallback {
    public boolean onNavigationItemSelected(MenuContext menu, MenuItem item);

    public void onItemReselected(MenuContext menu);
}
