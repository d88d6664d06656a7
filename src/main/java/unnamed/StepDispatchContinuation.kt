/*
 * Runs the steps in order and asks the owner to refresh when a step calls for it, passing that
 * step's index, while OBSERVE steps do nothing.
 */
package unnamed

class StepDispatchContinuation(private val steps: Array<StepKind>, private val owner: TrackerHolder, private val state: DispatchState) {
    suspend fun run() {
        steps.forEachIndexed { index, step ->
            when (step) {
                StepKind.OBSERVE -> Unit
                StepKind.REFRESH_IF_EMPTY -> owner.refreshIfEmpty(state, index)
                StepKind.REFRESH_IF_STALE -> owner.refreshIfStale(state, index)
            }
        }
    }
}
