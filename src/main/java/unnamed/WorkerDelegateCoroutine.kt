/*
 * Awaits a delegated worker's future while a launched watcher may record a stop reason, and turns
 * cancellation into StoppedWorkException only when the future was cancelled and a reason was
 * recorded; it also folds preference migrations over starting data.
 */
package unnamed

import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.runDelegatedWorker(
    worker: DelegatedWorker,
    scheduler: WorkScheduler,
    gate: WorkGate,
): WorkResult {
    // -256 means no stop reason has been recorded yet
    val stopReason = AtomicInteger(-256)

    val delegatedFuture = worker.startWork()
    // The watcher runs alongside the await and is cancelled in finally, however the await ends.
    val job = launch { watchForStop(scheduler, gate, stopReason, delegatedFuture) }
    try {
        return delegatedFuture.awaitResult()
    } catch (e: CancellationException) {
        WorkLog.get().error(Strings.TAG, "Delegated worker " + worker.javaClass + " was cancelled", e)
        val stopped = stopReason.get() != -256
        // Both conditions must hold, so a cancellation with no recorded reason is rethrown
        // unchanged.
        if (delegatedFuture.isCancelled && stopped) {
            throw StoppedWorkException(stopReason.get())
        }
        throw e
    } catch (e: Throwable) {
        WorkLog.get().error(Strings.TAG, "Delegated worker " + worker.javaClass + " threw exception in startWork.", e)
        throw e
    } finally {
        job.cancel(null)
    }
}

suspend fun collectPreferences(
    migrations: List<PreferenceSource>,
    sync: ArrayList<Any>,
    startingData: Any?,
): Any? {
    val iterator = migrations.iterator()
    var latest: Any? = startingData
    while (iterator.hasNext()) {
        val installer = iterator.next()
        // Each accepting source queues a CleanUpTask, and its output becomes the input for the
        // sources after it.
        if (installer.check(latest)) {
            sync.add(CleanUpTask(installer, null, 0))
            latest = installer.migration(PreferenceView(installer.preferences.value, installer.keys), latest)
        }
    }
    return latest
}
