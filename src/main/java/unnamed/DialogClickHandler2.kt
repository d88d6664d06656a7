/*
 * Handles a dialog button click with one listener class whose integer kind picks the action. The
 * target and payload are cast to types that depend on that kind. Kind 0 saves WebDAV settings,
 * kind 1 confirms an update, kind 2 removes a server, kind 3 stores a language and recreates the
 * activity, and any other kind removes a routing entry in the background.
 */
package unnamed

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.netcat.vpn.R
import com.belvetec.ang.dto.CheckUpdateResult
import com.belvetec.ang.dto.WebDavConfig
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.ui.BackupActivity
import com.belvetec.ang.ui.CheckUpdateActivity
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.RoutingSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogClickHandler2(val kind: Int, val target: Any?, val payload: Any?) : DialogInterface.OnClickListener {
    /**
     * Builds a kind-2 listener that removes serverId from the fragment; the int argument is not
     * used.
     */
    constructor(fragment: GroupServerFragment, serverId: String, i: Int) : this(2, fragment, serverId)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // A target or payload of the wrong type for the kind throws ClassCastException
                // here.
                val form = target as WebDavForm
                val activity = payload as BackupActivity
                // A blank username becomes null and a blank path becomes "backups", while the
                // password is kept without trimming.
                val config = WebDavConfig(
                    (form.urlInput as EditText).text.toString().trim(),
                    (form.usernameInput as EditText).text.toString().trim().ifEmpty { null },
                    (form.passwordInput as EditText).text.toString(),
                    (form.pathInput as EditText).text.toString().trim().ifEmpty { "backups" }
                )
                // The password is stored encrypted on its own; the saved config leaves it out.
                SecureStorage.putEncryptedPref("webdav_password", "webdav_password_iv", config.password.orEmpty(), "WebDAV password")
                MmkvManager.settingsStorage().encode("WEBDAV_CONFIG", JsonUtils.gson.toJson(config.copy(password = null)))
                CloseUtil.toast(activity, R.string.toast_success)
            }
            1 -> CheckUpdateActivity.onUpdateDialogConfirmed(target as CheckUpdateResult, payload as CheckUpdateActivity)
            2 -> (target as GroupServerFragment).removeServer(payload as String)
            3 -> {
                val languages = target as Array<String>
                val activity = payload as MainActivity
                // which is the chosen item's index. An out-of-range index falls back to the first
                // language, and an empty array returns without saving or dismissing.
                val value = languages.getOrNull(which) ?: languages.firstOrNull() ?: return
                MmkvManager.encodeSettings("pref_language", value)
                dialog.dismiss()
                activity.recreate()
            }
            else -> {
                // Kinds outside 0–3 all land here, and the work runs on the IO dispatcher inside
                // the activity's lifecycle scope, so that scope's cancellation also cancels it.
                val activity = target as RoutingSettingActivity
                val routingId = payload as String
                activity.lifecycleScope.launch(Dispatchers.IO) { routingSettingCoroutine(1, routingId, activity) }
            }
        }
    }
}
