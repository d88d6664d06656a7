// PLACEHOLDER: compile-only, replaced by the routing, editors, servers and account areas at merge
package unnamed

import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.handler.BrellaAccountManager
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.RoutingSettingActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// routing: DialogClickHandler2's kind 4
class RoutingSettingCoroutine(val routingId: String, val activity: RoutingSettingActivity, continuation: Continuation<Any?>?, val kind: Int) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = TODO()
}

// editors: BackgroundJob's case 1
class ProfileStore {
    fun save(profile: ProfileItem, time: Long): Unit = TODO()
}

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
