/*
 * Keeps a value and a listener set under one lock. setValue stores a changed value and runs an
 * IndexedTask, built from fr.A0(listeners) and this, on the executor held in config.S; subclasses
 * implement computeValue, onActive and onInactive.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class ObservedValue {
    public final eu1 config;
    public final Context appContext;
    public final Object lock = new Object();

    public Object value;
    public final LinkedHashSet listeners = new LinkedHashSet();

    public ObservedValue(Context context, eu1 source) {
        config = source;
        appContext = context.getApplicationContext();
    }

    public abstract Object computeValue();

    public abstract void onInactive();

    public abstract void onActive();

    public final void setValue(Object newValue) {
        synchronized(lock){
            // Null over null still schedules a task, because only a non-null current value is
            // compared.
            if ((value != null) && (value.equals(newValue))) return;
            value = newValue;
            final List current = fr.A0(listeners);
            ((ct0) config.S).execute(new IndexedTask(16, current, this));
        }
    }
}
