// PLACEHOLDER: compile-only, replaced by the editors and update areas at merge
package unnamed

import android.app.Activity
import com.belvetec.ang.ui.SubEditActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ActivityHolder(@JvmField val activity: Activity)

class SubEditTask(activity: SubEditActivity, completion: Continuation<Unit>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Unit
}

class WebDavForm(val urlInput: Any?, val usernameInput: Any?, val passwordInput: Any?, val pathInput: Any?)
