/*
 * Runnable whose run does nothing for any kind, apart from kind 0 reading a static int from the
 * scheduler receiver. The AlarmContext constructor ignores its argument and sets kind 2, and both
 * private methods are empty.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class DeferredRunnable
implements Runnable {
    public final int kind;

    public DeferredRunnable(int kind) {
        this.kind = kind;
    }

    private final void drainQueue() {
    }

    private final void flushQueue() {
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int receiverCode = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
            default: {
                return;
            }
        }
    }

    public DeferredRunnable(AlarmContext value) {
        this.kind = 2;
    }
}
