/*
 * Abstract base whose host and receiver fields hold different types depending on the constructor:
 * a list of a60 items, an s8 built from nf, a Context, or a z6. register and unregister treat host
 * as z6 and receiver as a w6, registering it on host's Y for the filter from createFilter.
 * wrapMenuItem instead treats host as a cw1 cache and receiver as a Context. An instance only
 * works with the methods that match the constructor it was built with, since the casts fail
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import java.util.ArrayList;

public abstract class ReceiverRegistrar {

    public Object host;
    public Object receiver;

    public ReceiverRegistrar(int capacity) {
        this.host = new ArrayList();
        // Fills host with capacity new a60 entries, so 3 gives a list of three.
        for (int i = 0; i < capacity; i++) {
            ((ArrayList) this.host).add(new a60());
        }
    }

    public ReceiverRegistrar(nf context) {
        this.receiver = context;
        this.host = new s8(context);
    }

    public void unregister() {
        w6 receiver = (w6) this.receiver;
        if (receiver != null) {
            // An IllegalArgumentException from unregistering is ignored, and receiver is cleared
            // either way.
            try {
                ((z6) this.host).Y.unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }

    public MenuItem wrapMenuItem(MenuItem menuItem) {
        // Items that are not s02 come back unchanged, and each s02 gets one d41 wrapper cached in
        // host, so repeated calls return the same wrapper.
        if (!(menuItem instanceof s02)) {
            return menuItem;
        }
        s02 supportItem = (s02) menuItem;
        if (((cw1) this.host) == null) {
            this.host = new cw1(0);
        }
        MenuItem menuItem2 = (MenuItem) ((cw1) this.host).get(supportItem);
        if (menuItem2 == null) {
            menuItem2 = new d41((Context) this.receiver, supportItem);
            ((cw1) this.host).put(supportItem, menuItem2);
        }
        return menuItem2;
    }

    public void register() {
        // Unregisters first, so a repeated call does not leave two registrations.
        unregister();
        IntentFilter createFilter = createFilter();
        // A filter with no actions leaves nothing registered.
        if (createFilter.countActions() == 0) {
            return;
        }
        // unregister has just set receiver to null, so a new w6 is built on every registration.
        if (((w6) this.receiver) == null) {
            this.receiver = new w6(0, this);
        }
        ((z6) this.host).Y.registerReceiver((w6) this.receiver, createFilter);
    }

    public abstract IntentFilter createFilter();

    public abstract void dispose();

    public abstract int getType();

    public abstract void release();

    public abstract void reset();

    public abstract void refresh();

    public ReceiverRegistrar(Context context) {
        this.receiver = context;
    }

    public ReceiverRegistrar(z6 helper) {
        this.host = helper;
    }

    public abstract void setCallback(qe callback);

    public abstract void start();

    public abstract void stop();

    public abstract String getName() throws k91, rg0;
}
