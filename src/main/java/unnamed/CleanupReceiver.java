/*
 * Broadcast receiver that calls initialize on every AppInstance in the shared map while holding
 * AppInstance.LOCK, then unregisters itself from the context passed to its constructor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class CleanupReceiver extends BroadcastReceiver {
    public final Context context;

    public CleanupReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (AppInstance.LOCK) {
            for (AppInstance instance : (Iterable<AppInstance>) AppInstance.INSTANCES.values()) {
                instance.initialize();
            }
        }

        // This runs after the loop, so every instance has been initialized before the receiver
        // stops listening.
        this.context.unregisterReceiver(this);
    }

    public static final AtomicReference cleanupRef = new AtomicReference();
}
