/*
 * Imports a block of configuration text into the view model's current subscription, waits half a
 * second, then reports the outcome to the activity on the main dispatcher. An exception thrown
 * anywhere in the try, including by the success callback, leads instead to the failure callback
 * and then a log entry.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ImportBatchConfigTask(private val configText: String, private val activity: MainActivity) {


    suspend fun run(scope: CoroutineScope) {
        try {
            // The returned pair holds the count of imported servers and of lines that were not one.
            val counts = AngConfigManager.importBatchConfig(configText, activity.mainViewModel.subscriptionId, true)
            val count = counts.first
            val skipped = counts.second
            delay(500)

            withContext(Dispatchers.Main) {
                activity.onBatchConfigImported(count, skipped)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                activity.onBatchConfigImportFailed()
            }
            Log.e("com.example.app", "Failed to import batch config", e)
        }
    }
}
