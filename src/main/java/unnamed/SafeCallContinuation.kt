/*
 * Loads from the source and turns any thrown error into a CallError with the failure handler's
 * code, always pairing the result with true.
 */
package unnamed

class SafeCallContinuation(private val source: SafeSource) {

    suspend operator fun invoke(): Pair<CallResult, Boolean> {
        val result: CallResult = try {
            source.load(true)
        } catch (e: Throwable) {
            val handler = source.failureHandler()
            val code = handler.resolveCode()
            CallError(code, e)
        }
        return Pair(result, true)
    }
}
