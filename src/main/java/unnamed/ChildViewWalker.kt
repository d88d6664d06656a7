/*
 * Lazily yields the view itself, then, for a ViewGroup, the views from ViewTreeIterator.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

internal fun childViews(view: View) = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(ViewTreeIterator(ChildrenFunction(3, view)))
    }
}
