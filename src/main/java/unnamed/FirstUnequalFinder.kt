/*
 * Emits the first value not equal to AtomicSlot.EMPTY, or EMPTY when none exists.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<SlotValue>.findFirstUnequal(values: Array<SlotValue>) {
    emit(values.firstOrNull { it != AtomicSlot.EMPTY } ?: AtomicSlot.EMPTY)
}
