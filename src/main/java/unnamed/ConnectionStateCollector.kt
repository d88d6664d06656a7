/*
 * Drives a TrackerSession: starts it, reads one state, or waits for readiness and then collects
 * only the latest coordinator updates.
 */
package unnamed

suspend fun collectConnectionState(service: TrackerSession) {
    service.start()
}

suspend fun collectConnectionStateOnce(service: TrackerSession): ProgressSource {
    val cache = service.cache
    if (cache.currentState() is FinalState) {
        return cache.currentState()
    }
    try {
        service.initialize()
    } catch (e: Throwable) {
        // Any initialization error is returned as a ReadFailure with code -1 rather than thrown.
        return ReadFailure(-1, e)
    }
    return service.readState(false)
}

suspend fun collectConnectionStateLoop(service: TrackerSession) {
    (service.readiness.signal as Awaitable).await()
    latestOnly(service.coordinator().updates).collect(StateUpdateCollector(2, service))
}
