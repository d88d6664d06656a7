package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** BackgroundJob case 0's result on the main thread (TrackerFlow's body 2). */
class CoroutineLambda(private val label: Int, private val captured: GroupServerFragment, continuation: Continuation<Any?>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val fragment = captured
        // Only 0 counts as success; every nonzero code shows the failure toast.
        if (label == 0) {
            CloseUtil.toastSuccess(fragment.requireActivity() as MainActivity, com.netcat.vpn.R.string.toast_success)
        } else {
            CloseUtil.toastError(fragment.requireActivity() as MainActivity, com.netcat.vpn.R.string.toast_failure)
        }
        return Unit
    }
}
