/*
 * Scroll callbacks for a RecyclerView. Subclasses must handle onScrolled, while state changes do
 * nothing by default.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListener {
    public void onScrollStateChanged(int newState) {}
    public abstract void onScrolled(RecyclerView rv, int dx, int dy);
}
