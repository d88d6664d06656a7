package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AtomicSlot {
    val state: MutableStateFlow<Any>

    constructor() {
        // Starting empty lets the first update accept any state.
        state = MutableStateFlow<Any>(EmptyState)
    }

    constructor(size: Int) {
        // A negative size throws.
        state = MutableStateFlow<Any>(IntArray(size))
    }

    /**
     * StateFlow collection never completes normally; it ends only by cancellation or a thrown
     * exception.
     */
    suspend fun collect(collector: FlowCollector<Any>): Nothing {
        state.collect(collector)
    }

    val value: SlotState
        get() = state.value as SlotState

    fun update(next: SlotState) {
        // An empty or resettable slot takes any state, a ranked one only a higher rank, a final one stays.
        state.update { current ->
            when (val previous = current as SlotState) {
                is ResettableState, EmptyState -> next
                is RankedState -> if (next.rank > previous.rank) next else previous
                is FinalState -> previous
            }
        }
    }
}
