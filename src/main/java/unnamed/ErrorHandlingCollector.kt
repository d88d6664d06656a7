/*
 * One collector that acts in one of three ways, chosen by kind. Kind 0 forwards only FilteredItem
 * values. Kind 1 unwraps a StoreState: it rethrows an ErrorState's cause and passes on a
 * DataState's value. Any other kind rereads its FileDataStore into the cache unless the cache is
 * closed.
 */
package unnamed

class ErrorHandlingCollector(
    private val kind: Int,
    private val delegate: Any?,
) : ValueCollector {

    override suspend fun emit(t: Any?) {
        when (kind) {
            0 -> {
                val collector = delegate as ValueCollector
                if (t is FilteredItem) {
                    collector.emit(t)
                }
            }
            1 -> {
                val collector = delegate as ValueCollector
                val state = t as StoreState
                if (state is ErrorState) {
                    throw state.cause
                } else if (state !is DataState) {
                    // A closed or initial state raises an error, and any other unknown state type
                    // throws.
                    if (state is ClosedState || state is InitialState) {
                        error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    } else {
                        throw NoWhenBranchMatchedException()
                    }
                } else {
                    collector.emit(state.value)
                }
            }
            else -> {
                val store = delegate as FileDataStore
                if (store.cache.currentState() !is ClosedState) {
                    store.readAndUpdateCache(true)
                }
            }
        }
    }
}
