/*
 * Tracks one bound service for a ServiceSupervisor and passes its connect and disconnect events to
 * every ServiceConnection in connections. bindService binds through the supervisor's helper and,
 * when that succeeds, schedules a timeout message keyed by this connector's key. Each callback
 * cancels that message, stores or clears the binder, notifies the listeners and sets the state,
 * all under the supervisor's lock. state is 3 while a bind is pending, 1 once connected and 2
 * otherwise.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceConnector implements ServiceConnection, SupervisedConnection {
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;
    public final HashMap connections = new HashMap();
    public final ServiceSupervisor manager;
    public final ServiceKey key;
    public int state = 2;

    public ServiceConnector(ServiceSupervisor supervisor, ServiceKey serviceKey) {
        this.manager = supervisor;
        this.key = serviceKey;
    }

    public final void bindService(String action, Executor executor) {
        this.state = 3;
        // The current policy is saved so the finally block can restore it. On API 31 and above it
        // is relaxed during the bind to permit unsafe intent launches.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            ServiceSupervisor supervisor = this.manager;
            Context context = supervisor.context;
            boolean result = supervisor.bindHelper.bind(context, action, this.key.toIntent(context), this, 4225, executor);
            this.bound = result;
            if (result) {
                Message timeoutMessage = this.manager.handler.obtainMessage(1, this.key);
                this.manager.handler.sendMessageDelayed(timeoutMessage, this.manager.bindTimeout);
            } else {
                // A failed bind still unbinds, since Android asks callers to unbind even when
                // binding returns false. An IllegalArgumentException for a connection that was
                // never registered is ignored.
                this.state = 2;
                try {
                    ServiceSupervisor unbindSupervisor = this.manager;
                    unbindSupervisor.bindHelper.unbind(unbindSupervisor.context, this);
                } catch (IllegalArgumentException ignored) {
                }
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        // A dead binding is handled exactly like a disconnect.
        onServiceDisconnected(name);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this.manager.lock) {
            // Removing message 1 for this key cancels the timeout that bindService scheduled.
            this.manager.handler.removeMessages(1, this.key);
            this.binder = service;
            this.componentName = name;
            for (ServiceConnection connection : (Collection<ServiceConnection>) this.connections.values()) {
                connection.onServiceConnected(name, service);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (this.manager.lock) {
            this.manager.handler.removeMessages(1, this.key);
            this.binder = null;
            // componentName keeps the last name after a disconnect, while binder is cleared.
            this.componentName = name;
            for (ServiceConnection connection : (Collection<ServiceConnection>) this.connections.values()) {
                connection.onServiceDisconnected(name);
            }
            this.state = 2;
        }
    }
}
