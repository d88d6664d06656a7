package unnamed

import android.content.Context
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.belvetec.ang.dto.WebDavConfig
import com.belvetec.ang.ui.BackupActivity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val LOG_TAG = "org.example.client"

suspend fun uploadBackupToWebDav(activity: BackupActivity, config: WebDavConfig) {
    var file: File? = null
    try {
        // Create the local backup archive
        val backup = activity.createBackup()
        if (!backup.first) {
            withContext(Dispatchers.Main) { showBackupCreationFailed(activity) }
            return
        }
        val backupFile = File(backup.second)
        file = backupFile

        // Init HTTP client with the configured timeouts
        AppUtils.webDavConfig = config
        val builder = ta1()
        // One timeout value is applied to all four builder settings.
        builder.x = vl2.b(config.timeoutSeconds)
        builder.y = vl2.b(config.timeoutSeconds)
        builder.z = vl2.b(config.timeoutSeconds)
        builder.w = vl2.b(config.timeoutSeconds)
        AppUtils.httpClient = ua1(builder)

        // Upload to WebDAV
        val success = try {
            // Upload exceptions become false here, so they show as a failed upload rather than the
            // general backup error.
            withContext(Dispatchers.IO) { AppUtils.uploadBackup(backupFile) }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "WebDAV upload error", e)
            false
        }

        // Show result
        withContext(Dispatchers.Main) { showBackupResult(success, activity) }
    } catch (e: Exception) {
        Log.e(LOG_TAG, "WebDAV backup error", e)
        withContext(Dispatchers.Main) { showBackupError(activity) }
    } finally {
        // Clean up temp backup file
        if (file != null) {
            // Deletion errors are swallowed so that cleanup cannot replace the outcome already
            // shown.
            try { file.delete() } catch (_: Exception) {}
        }

        // Restore UI
        withContext(Dispatchers.Main) { hideBackupProgress(activity) }
    }
}

suspend fun cancelWhenConstraintsNotMet(tracker: ym0, workSpec: ek2, stopReason: AtomicInteger, future: jy0) {
    val reason = hv.a(tracker, workSpec)
    // The reason is stored before cancelling, so it is already set when the cancellation is seen.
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
            // Post-increment yields the old count, so 0 means this is the table's first observer
            // and its triggers must be synced.
            if ((states.c as LongArray)[tableId]++ == 0L) {
                states.a = true
                needsSync = true
            }
        }
    } finally {
        lock.unlock()
    }

    // The sync runs after the lock is released, on the context derived from tracker.a.
    if (needsSync) {
        val context = p11.x(tracker.a)
        withContext(context) { tracker.syncTriggers() }
    }

    // Counts are released in finally, so a failed or cancelled collection does not leave tables
    // counted as observed.
    try {
        tracker.i.a(g82(om1(), this, tableNames, tableIds))
    } finally {
        // Release the observer counts; the last observer of a table marks it for a sync
        lock.lock()
        try {
            for (tableId in tableIds) {
                // An old count of 1 means the last observer just left, so the table is flagged for
                // the next sync.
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
    // A null result throws IllegalStateException naming the worker class.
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
