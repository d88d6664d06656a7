/*
 * Backs up and restores every MMKV store through a WebDAV server. The settings dialog fills
 * WebDavForm from the saved config. The backup and restore rows first load the config, show the
 * progress bar and run their job on the IO dispatcher. uploadBackupToWebDav builds a zip with
 * createBackup and uploads it through WebDavService; it always deletes the archive and hides
 * progress. restoreBackup unpacks an archive and hands its files to MMKV. The top-level show and
 * hide functions touch views and are called on the main dispatcher.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.dto.WebDavConfig
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import unnamed.CloseUtil
import unnamed.DialogClickHandler2
import unnamed.JsonUtils
import unnamed.SecureStorage
import unnamed.WebDavDownloadTask
import unnamed.WebDavForm
import unnamed.WebDavService

/**
 * Backup to a WebDAV server: its settings (a dialog saved by DialogClickHandler2's kind 0), the
 * backup of the app's stores to the server and their restore from it. Declared and started by its
 * intent; nothing in the app opens it.
 */
class BackupActivity : AppCompatActivity() {
    /**
     * Looked up on first use, which comes after setContentView; requireViewById throws if the
     * layout has no such view.
     */
    private val progress: View by lazy { ActivityCompat.requireViewById<View>(this, R.id.pb_backup) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        ActivityCompat.requireViewById<View>(this, R.id.layout_webdav_config).setOnClickListener { showWebDavSettings() }
        // runWithWebDav checks the config first, and the job then has to hide the progress bar
        // itself.
        ActivityCompat.requireViewById<View>(this, R.id.layout_webdav_backup).setOnClickListener { runWithWebDav { uploadBackupToWebDav(this, it) } }
        ActivityCompat.requireViewById<View>(this, R.id.layout_webdav_restore).setOnClickListener { runWithWebDav { WebDavDownloadTask(this, it)() } }
    }

    private fun showWebDavSettings() {
        val view = layoutInflater.inflate(R.layout.dialog_webdav, null)
        val form = WebDavForm(
            ViewCompat.requireViewById<View>(view, R.id.et_webdav_url),
            ViewCompat.requireViewById<View>(view, R.id.et_webdav_username),
            ViewCompat.requireViewById<View>(view, R.id.et_webdav_password),
            ViewCompat.requireViewById<View>(view, R.id.et_webdav_path)
        )
        // The fields stay empty when nothing was saved, and setText with a null username or path
        // shows an empty field.
        loadWebDavConfig()?.let {
            (form.urlInput as EditText).setText(it.baseUrl)
            (form.usernameInput as EditText).setText(it.username)
            (form.passwordInput as EditText).setText(it.password)
            (form.pathInput as EditText).setText(it.remoteBasePath)
        }
        // Cancel only dismisses the dialog; the OK handler receives the form and this activity.
        AlertDialog.Builder(this)
            .setTitle(R.string.webdav_settings)
            .setView(view)
            .setPositiveButton(android.R.string.ok, DialogClickHandler2(0, form, this))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The saved settings, with the password that is kept encrypted on its own; null before any save. */
    private fun loadWebDavConfig(): WebDavConfig? {
        // The password from SecureStorage replaces whatever password the JSON holds.
        val json = MmkvManager.settingsStorage().decodeString("WEBDAV_CONFIG") ?: return null
        val password = SecureStorage.getDecryptedPref("webdav_password", "webdav_password_iv", "WebDAV password")
        return JsonUtils.fromJson(json, WebDavConfig::class.java).copy(password = password)
    }

    private fun runWithWebDav(job: suspend (WebDavConfig) -> Unit) {
        val config = loadWebDavConfig()
        // A blank base URL counts as not configured, so no progress bar or job starts.
        if (config == null || config.baseUrl.isBlank()) {
            showToast(getString(R.string.webdav_not_configured))
            return
        }
        progress.visibility = View.VISIBLE
        // The job runs in the activity's lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) { job(config) }
    }

    /** Packs the app's stores into the backup archive: (true, its path), or (false, the error). */
    fun createBackup(): Pair<Boolean, String> = try {
        // The folder is cleared first, so stores left from an earlier run never enter the archive.
        val folder = File(cacheDir, "backup").apply { deleteRecursively(); mkdirs() }
        MMKV.backupAllToDirectory(folder.absolutePath)
        val archive = File(cacheDir, "backup_ng.zip")
        // The archive is flat, one entry per store file under its bare name, and it overwrites the
        // previous archive at the same path.
        ZipOutputStream(archive.outputStream()).use { zip ->
            folder.listFiles()!!.forEach { store ->
                zip.putNextEntry(ZipEntry(store.name))
                store.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        folder.deleteRecursively()
        // The caller deletes the archive after use.
        Pair(true, archive.absolutePath)
    } catch (e: Exception) {
        Log.e("com.netcat.vpn", "Backup archive error", e)
        // A null file listing or an I/O error ends here, with empty text when the exception has no
        // message.
        Pair(false, e.message.orEmpty())
    }

    /** Puts the archive's stores in place of the app's; false when it holds none. */
    fun restoreBackup(file: File): Boolean {
        // Each entry is written under its bare file name, keeping the folder flat as createBackup
        // made it. Unlike in createBackup, exceptions here reach the caller.
        val folder = File(cacheDir, "restore").apply { deleteRecursively(); mkdirs() }
        ZipInputStream(file.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                File(folder, File(entry.name).name).outputStream().use { zip.copyTo(it) }
            }
        }
        // restoreAllFromDirectory returns the count of stores restored, so an archive with none
        // gives false.
        val restored = MMKV.restoreAllFromDirectory(folder.absolutePath)
        folder.deleteRecursively()
        return restored > 0
    }

    fun showToast(message: String) {
        CloseUtil.toastText(this, message)
    }

    fun hideProgress() {
        progress.visibility = View.GONE
    }
}

private const val LOG_TAG = "org.example.client"

suspend fun uploadBackupToWebDav(activity: BackupActivity, config: WebDavConfig) {
    // Stays null until an archive exists, so finally deletes only a file this call created.
    var file: File? = null
    try {
        // Create the local backup archive
        val backup = activity.createBackup()
        if (!backup.first) {
            withContext(Dispatchers.Main) { showBackupCreationFailed(activity) }
            // Returning inside try still runs finally, so the progress bar is hidden.
            return
        }
        val backupFile = File(backup.second)
        file = backupFile

        // Init HTTP client with the configured timeouts
        WebDavService.webDavConfig = config
        val builder = OkHttpClient.Builder()
        // One timeout value is applied to all four builder settings.
        builder.callTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
        builder.connectTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(config.timeoutSeconds.toLong(), TimeUnit.SECONDS)
        // The config and client are shared state of WebDavService and are replaced on every
        // backup.
        WebDavService.httpClient = builder.build()

        // Upload to WebDAV
        val success = try {
            // Upload exceptions become false here, so they show as a failed upload rather than the
            // general backup error.
            withContext(Dispatchers.IO) { WebDavService.uploadBackup(backupFile) }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "WebDAV upload error", e)
            false
        }

        // Show result
        withContext(Dispatchers.Main) { showBackupResult(success, activity) }
    } catch (e: Exception) {
        // Errors outside the upload itself, such as while building the client, end in the general
        // error toast.
        Log.e(LOG_TAG, "WebDAV backup error", e)
        withContext(Dispatchers.Main) { showBackupError(activity) }
    } finally {
        // Clean up temp backup file
        if (file != null) {
            // Deletion errors are swallowed so that cleanup cannot replace the outcome already
            // shown.
            try { file.delete() } catch (_: Exception) {}
        }

        // Restore UI
        withContext(Dispatchers.Main) { hideBackupProgress(activity) }
    }
}

/**
 * These helpers touch views, so they are called on the main dispatcher.
 */
fun showBackupCreationFailed(activity: BackupActivity) {
    activity.showToast(activity.getString(R.string.backup_creation_failed))
}

fun showBackupResult(success: Boolean, activity: BackupActivity) {
    activity.showToast(activity.getString(if (success) R.string.backup_success else R.string.backup_failed))
}

fun showBackupError(activity: BackupActivity) {
    activity.showToast(activity.getString(R.string.error))
}

fun hideBackupProgress(activity: BackupActivity) {
    activity.hideProgress()
}
