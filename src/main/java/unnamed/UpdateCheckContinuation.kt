package unnamed

import android.util.Log
import com.netcat.vpn.R
import com.belvetec.ang.dto.CheckUpdateResult
import com.belvetec.ang.handler.BrellaAccountManager.SyncResult
import com.belvetec.ang.ui.CheckUpdateActivity
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkForUpdate(activity: CheckUpdateActivity, isPreRelease: Boolean) {
    try {
        // The check runs on the IO dispatcher. The dialog or toast is shown back in the caller's
        // context.
        val result: CheckUpdateResult = withContext(Dispatchers.IO) {
            checkUpdate(isPreRelease)
        }

        if (result.hasUpdate) {
            CheckUpdateActivity.showUpdateDialog(result, activity)
        } else {
            activity.showToast(R.string.update_already_latest_version)
        }
    } catch (e: Exception) {
        Log.e("com.netcat.vpn", "Failed to check for updates: ${e.message}")
        // Uses a generic failure text when the exception has no message.
        ToastStyler.build(
            activity,
            e.message ?: activity.getString(R.string.toast_failure),
            DrawableLoader.load(activity, R.drawable.ic_clear_white_24dp),
            activity.getColor(R.color.errorColor),
            activity.getColor(R.color.defaultTextColor),
            0,
            true
        ).show()
    } finally {
        // Runs after success and failure alike, so activity.x() always follows the check.
        activity.x()
    }
}

suspend fun syncAccount(activity: MainActivity, silent: Boolean) {
    val result: SyncResult = AccountSyncer.fetchAccount()
    // fetchAccount runs in the caller's context. Only applyAccount is moved to the main
    // dispatcher.
    withContext(Dispatchers.Main) {
        applyAccount(activity, result, silent)
    }
}
