/*
 * Suspend helpers for background work and table observation: they cancel a future when constraints
 * stop holding, run a block or retry while holding a mutex, and push foreground info for a worker.
 * The table helper keeps per-table observer counts under a shared lock. It syncs triggers when a
 * count first rises, and releases the counts once observation ends.
 */
package unnamed

import android.content.Context
import androidx.work.impl.workers.ConstraintTrackingWorker
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.withContext

suspend fun cancelWhenConstraintsNotMet(tracker: ym0, workSpec: ek2, stopReason: AtomicInteger, future: jy0) {
    val reason = hv.a(tracker, workSpec)
    // The reason is stored before cancelling, so it is set by the time cancellation is seen.
    stopReason.set(reason)
    future.cancel(true)
}

suspend fun runWithConstraints(worker: ConstraintTrackingWorker, delegate: ry0, tracker: ym0, workSpec: ek2): Any? {
    return ConstraintTrackingWorker.e(worker, delegate, tracker, workSpec)
}

suspend fun runLocked(mutex: t61, policy: RetryPolicy) {
    mutex.h()
    try {
        b00.v { ResultUtils.RetryBlock(policy) }
    } finally {
        mutex.c(null)
    }
}

suspend fun ze0.collectTableInvalidations(tracker: n82, tableIds: IntArray, tableNames: Array<String>) {
    // Count observers per table; the first observer of a table requires a trigger sync
    val states = tracker.h
    val lock = states.b as ReentrantLock
    var needsSync = false
    lock.lock()
    try {
        for (tableId in tableIds) {
            // Post-increment compares the old count, so only a 0 to 1 change marks the table as
            // needing a sync.
            if ((states.c as LongArray)[tableId]++ == 0L) {
                states.a = true
                needsSync = true
            }
        }
    } finally {
        lock.unlock()
    }

    if (needsSync) {
        val context = p11.x(tracker.a)
        // The sync runs after the lock is released.
        withContext(context) { tracker.syncTriggers() }
    }

    try {
        tracker.i.a(g82(om1(), this, tableNames, tableIds))
    } finally {
        // Release the observer counts; the last observer of a table marks it for a sync
        lock.lock()
        try {
            for (tableId in tableIds) {
                // An old count of 1 means the last observer is leaving.
                if ((states.c as LongArray)[tableId]-- == 1L) {
                    states.a = true
                }
            }
        } finally {
            lock.unlock()
        }
    }
}

suspend fun updateForegroundInfo(worker: ry0, workSpec: ek2, foregroundUpdater: lj2, context: Context): Any? {
    val workerClassName = workSpec.c
    val foregroundInfo = yk2.a(worker.a(), worker) as og0?
        ?: error("Worker was marked important ($workerClassName) but did not provide ForegroundInfo")
    yz0.e().a(kj2.a, "Updating notification for $workerClassName")
    val id = worker.b.a
    val future = ba2.z(
        foregroundUpdater.a.P as st1,
        "setForegroundAsync",
        a11(foregroundUpdater, id, foregroundInfo, context, 1)
    )
    return qj2.b(future)
}
