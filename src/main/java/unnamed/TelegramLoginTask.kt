/*
 * Shows the login's start payload in the sign-in dialog and opens the bot URL with that payload
 * appended. It then starts an IO coroutine that polls for approval of the token. The coroutine's
 * job goes into the callback's shared reference, where it replaces any earlier job and stays
 * reachable for cancelling.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.handler.BrellaAccountManager
import com.belvetec.ang.ui.MainActivity
import com.netcat.vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * BackgroundJob case 2's task once a Telegram login has started: shows the login's code, opens the
 * bot with it and waits there for the approval of [token].
 */
class TelegramLoginTask(
    private val activity: MainActivity,
    private val request: BrellaAccountManager.TelegramLoginRequest,
    private val callback: AuthCallback,
    private val token: String,
    kind: Int,
) : Runnable {
    override fun run() {
        activity.hideProgress()
        // Both lookups use !!, so a callback without a dialog, or a layout without this view,
        // throws before the bot opens.
        val dialog = callback.dialog!!
        val statusView = dialog.findViewById<TextView>(R.id.tv_link_code)!!
        statusView.text = request.startPayload
        activity.openUrl(MainActivity.TELEGRAM_BOT_URL + request.startPayload)
        callback.job.element = activity.lifecycleScope.launch(Dispatchers.IO) {
            brellaLoginPollCoroutine(this, token, LoginRepository(dialog), AccountStore(statusView), activity, true)
        }
    }
}
