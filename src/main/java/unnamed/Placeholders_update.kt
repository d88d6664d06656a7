// PLACEHOLDER: compile-only, replaced by the routing, editors, servers and account areas at merge
package unnamed

import com.belvetec.ang.handler.BrellaAccountManager
import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// servers: BackgroundJob's case 0 (GroupServerFragment.shareFullContent does it now)
class CoroutineLambda(val toastResId: Int, val fragment: GroupServerFragment, continuation: Continuation<Any?>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = TODO()
}

// account: BackgroundJob's case 2 (MainActivity's Telegram sign-in does it now)
class LoginWrapper(@JvmField val loginRequest: Any?, @JvmField val token: Any?) : java.io.Serializable

interface LoginCallback

class TelegramLoginTask(activity: MainActivity, request: BrellaAccountManager.TelegramLoginRequest, callback: LoginCallback, token: String, kind: Int) : Runnable {
    override fun run(): Unit = TODO()
}

class ActionRunnable(kind: Int, activity: MainActivity, task: Runnable) : Runnable {
    override fun run(): Unit = TODO()
}
