/*
 * Fetches an account SyncResult, then switches to Dispatchers.Main to apply it to MainActivity,
 * passing the silent flag through.
 */
package unnamed

import com.belvetec.ang.handler.BrellaAccountManager.SyncResult
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncAccount(activity: MainActivity, silent: Boolean) {
    val result: SyncResult = AccountSyncer.fetchAccount()
    withContext(Dispatchers.Main) {
        applyAccount(activity, result, silent)
    }
}
