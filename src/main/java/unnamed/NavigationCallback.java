/*
 * Pair of menu callbacks: one for a selected item that returns a boolean, and one for a
 * reselection that returns nothing.
 */
package unnamed;

import android.view.MenuItem;

public interface NavigationCallback {
    public boolean onNavigationItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);

    public void onItemReselected(androidx.appcompat.view.menu.MenuBuilder menu);
}
