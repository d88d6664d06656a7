package unnamed

class NodeChainContinuation(private val owner: bu0) {

    // Yields the S of the owner's hp state, or of every hp node in its node list
    suspend fun SequenceScope<bu0>.invoke() {
        val jobTraded = bu0.O
        val state = jobTraded.get(owner)

        when (state) {
            is hp -> {
                yield(state.S)
            }
            is jr0 -> {
                val list = state.d() ?: return

                var node = hz0.O.get(list) as hz0
                while (true) {
                    // Reaching the list object again marks the end of the walk, so the list head
                    // itself is never yielded.
                    if (node == list) {
                        return
                    }
                    // Nodes that are not hp are stepped over without yielding.
                    if (node is hp) {
                        yield(node.S)
                    }
                    node = node.h()
                }
            }
            else -> {
                return
            }
        }
    }
}
