/*
 * Runs each suspend consumer stored in handlers.R with one shared updater, then sets handlers.R to
 * null, sets state.O to true between lock.h() and lock.c(null), and returns an ny from holder.O's
 * hash code, source.f().a() and holder.O.
 */
package unnamed

class FlowMergeContinuation(
    private val source: sz,
    private val handlers: eu1
) {

    suspend fun invoke(): ny {
        val lock: r61 = t61()
        val state = lm1()

        val holder = om1()
        holder.O = sz.e(source, true).b

        val updater = zy(lock, state, holder, source)

        @Suppress("UNCHECKED_CAST")
        val consumerList = handlers.R as List<suspend (zy) -> Unit>?
        var index = 0
        while (true) {
            // A null list ends the loop at once, so no consumer runs.
            if (consumerList == null || index >= consumerList.size) break

            val consumer = consumerList[index]
            consumer(updater)
            index += 1
        }

        handlers.R = null

        lock.h()
        try {
            state.O = true
        } finally {
            lock.c(null)
        }

        val result = holder.O

        // A null holder.O gives 0.
        val entropy = (result?.hashCode() ?: 0)
        val preference = source.f()
        val ttl = preference.a()

        return ny(entropy, ttl, result)
    }

}
