/*
 * Downloads a backup archive over WebDAV into the app cache, restores it through the activity and
 * reports the result with a toast. The shared WebDavService object is given this config and a new
 * OkHttp client before the download runs on the IO dispatcher. That setup must come before the
 * call that uses it. Every path ends by deleting the temporary file and hiding the progress
 * indicator.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.R
import com.belvetec.ang.dto.WebDavConfig
import com.belvetec.ang.ui.BackupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

class WebDavDownloadTask(
    private val activity: BackupActivity,
    private val config: WebDavConfig,
) {
    suspend operator fun invoke() {
        var file: File? = null
        try {
            // The millisecond timestamp gives each download its own cache file name.
            file = File(activity.cacheDir, "download_${System.currentTimeMillis()}.zip")
            WebDavService.webDavConfig = config
            // Every timeout uses the same number of seconds, and callTimeout limits the whole
            // request, not just one phase.
            WebDavService.httpClient = OkHttpClient.Builder()
                .connectTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .readTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .writeTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .callTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .build()

            val downloaded = withContext(Dispatchers.IO) {
                WebDavService.downloadBackupFile(file)
            }

            if (!downloaded) {
                withContext(Dispatchers.Main) {
                    activity.showToast(activity.getString(R.string.download_failed))
                }
                // Returning early still runs the finally block.
                return
            }

            // Restore runs on the caller's dispatcher.
            val restored = activity.restoreBackup(file)

            withContext(Dispatchers.Main) {
                activity.showToast(
                    activity.getString(if (restored) R.string.download_success else R.string.download_failed)
                )
            }
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "WebDAV download error", e)
            withContext(Dispatchers.Main) {
                activity.showToast(activity.getString(R.string.error))
            }
        } finally {
            // The temporary download is removed whatever the outcome
            try {
                // Delete errors are ignored so that hideProgress still runs.
                file?.delete()
            } catch (_: Exception) {
            }
            withContext(Dispatchers.Main) {
                activity.hideProgress()
            }
        }
    }
}
