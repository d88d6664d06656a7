/*
 * Applies a caller-supplied transform to a shared value before initialization completes,
 * serialized through the gate, pushing a changed result to the updater and then storing it in the
 * holder.
 */
package unnamed

class DataInitializer(
    val gate: r61,
    val state: lm1,
    val holder: om1,
    val updater: sz
) {

    // Runs the transform while holding [gate]; writes only when the value changed
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        gate.h()
        try {
            if (state.O) {
                error("InitializerApi.updateData should not be called after initialization is complete.")
            }

            val old = holder.O
            val n = transform(old)
            // Compares with equals, so a transform returning an equal value skips the updater call
            // and the store.
            if (n != holder.O) {
                updater.j(n, false)
                holder.O = n
            }
            return holder.O
        } finally {
            gate.c(null)
        }
    }
}
