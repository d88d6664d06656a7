/*
 * Holds the dialog and status line of a Telegram login, and the two steps that end it on screen.
 * Each step is a suspend function of a CoroutineScope and touches views, so it must run on the
 * main thread. The approved step closes the dialog, while the failed one keeps it open with a
 * reason in the status line.
 */
package unnamed

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belvetec.ang.handler.BrellaAccountManager.SyncResult
import com.belvetec.ang.ui.MainActivity
import com.netcat.vpn.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The sign-in dialog of a Telegram login. */
class LoginRepository(val dialog: AlertDialog)

/** Where a Telegram login shows its state: the dialog's link code line. */
class AccountStore(val statusView: TextView)

/** An approved Telegram login: the token is kept and the servers synced; the screen shows it. */
class LoginApprovedUiTask(
    private val repository: LoginRepository,
    store: AccountStore,
    private val activity: MainActivity,
    private val notifyUser: Boolean,
    private val sync: SyncResult,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Order: the token, then the subscription only when the sync reports "active", then the
        // optional toast, closing the dialog, and finally onLoginComplete.
        activity.onTokenReceived()
        if (sync.status == "active") {
            activity.applyActiveSubscription()
        }
        if (notifyUser) {
            CloseUtil.toast(activity, R.string.auth_success)
        }
        repository.dialog.dismiss()
        MainActivity.onLoginComplete(activity)
    }
}

/** A Telegram login that expired (variant 0) or was not approved in time (variant 1). */
class LoginFailedUiTask(
    private val repository: LoginRepository,
    private val store: AccountStore,
    private val activity: MainActivity,
    private val notifyUser: Boolean,
    continuation: Continuation<*>?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Variant 0 shows the expired text; any other value shows the timeout text.
        store.statusView.setText(if (variant == 0) R.string.auth_telegram_expired else R.string.auth_telegram_timeout)
        if (notifyUser) {
            CloseUtil.toast(activity, R.string.auth_telegram_failed)
        }
    }
}
