/*
 * Wraps an upstream collector in one of two modes chosen by the constructor. Mode 0 drops values
 * equal to the previous one, using the holder as last-seen memory. Mode 1 forwards every value and
 * records any thrown error in the holder before rethrowing it.
 */
package unnamed

class DistinctCollector private constructor(private val mode: Int, private val state: PreferenceHolder, private val upstream: TrackerSession) : TrackerSession {
    constructor(outer: DistinctFlow, state: PreferenceHolder, upstream: TrackerSession) : this(0, state, upstream) {}

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // Forward only values that differ from the last one seen
                val previous = state.value
                // The unset marker lets the first value through, even when it is null.
                if (previous === UnsetMarker.value || previous != value) {
                    state.value = value
                    upstream.emit(value)
                }
            }
            else -> {
                try {
                    upstream.emit(value)
                } catch (error: Throwable) {
                    state.value = error
                    throw error
                }
            }
        }
    }

    constructor(upstream: TrackerSession, state: PreferenceHolder) : this(1, state, upstream) {}
}
