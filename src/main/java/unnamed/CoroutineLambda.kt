/*
 * Invoked as a coroutine block with a status code fixed at construction. The success toast is
 * short and the failure toast long, and requireActivity throws if the fragment has been detached
 * by the time it runs.
 */
package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows the result of BackgroundJob case 0 (the full config copied to the clipboard) on the main thread. */
class CoroutineLambda(private val status: Int, private val fragment: GroupServerFragment, continuation: Continuation<Any?>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        // Only 0 counts as success; every nonzero code shows the failure toast.
        if (status == 0) {
            CloseUtil.toastSuccess(fragment.requireActivity() as MainActivity, com.netcat.vpn.R.string.toast_success)
        } else {
            CloseUtil.toastError(fragment.requireActivity() as MainActivity, com.netcat.vpn.R.string.toast_failure)
        }
        return Unit
    }
}
