/*
 * Adapts subclasses to the List interface: they supply count() and getItem(int), and size() and
 * remove(int) are answered from those two methods.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/** A superclass for indexed collections. */
public abstract class AbstractIndexedList extends AbstractList<Object> implements List<Object>, kotlin.jvm.internal.markers.KMutableList {

    public AbstractIndexedList() {}

    @Override
    public final Object remove(int index) {
        return getItem(index);
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();

    public abstract Object getItem(int index);

    public AbstractIndexedList(int capacity) {}
}
