/*
 * Tests the backup screen against a WebDAV server running on this machine. Each test opens
 * BackupActivity and fills and saves the WebDAV settings dialog. It then taps backup or restore
 * and waits until the screen's progress bar is hidden. Results are checked through the latest
 * toast, the archive file under the server's root directory and the app's stores. The key store
 * and process state are set up fresh before each test, and the server is stopped after it.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R

import java.util.zip.ZipFile

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.SecureStorage
import webdavserver.WebDavServer

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * A minimal link without TLS parameters, enough to create one server named Tokyo.
     */
    private val tokyo = "vless://id-1@tokyo.example:443#Tokyo"
    private lateinit var webDav: WebDavServer

    /** The host's part: the key store, and a WebDAV server on this machine with one user. */
    @Before
    fun startServer() {
        // Secure preferences outlive a test within the process, so they are cleared before the key
        // store and server are set up.
        resetProcessState()
        keystore.AndroidKeyStoreProvider.install()
        // A new server per test with one user, whose credentials match saveSettings' defaults.
        webDav = WebDavServer("cat", "s3cret")
    }

    @After
    fun stopServer() {
        webDav.stop()
    }

    private fun openBackup(): BackupActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BackupActivity::class.java)
        return Robolectric.buildActivity(BackupActivity::class.java, intent).setup().get()
    }

    private fun openSettings(activity: BackupActivity): AlertDialog {
        activity.findViewById<View>(R.id.layout_webdav_config)!!.performClick()
        // getLatestDialog returns the last dialog shown in the process, so the click must have
        // shown the settings dialog for the cast to hold.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.field(id: Int): EditText = findViewById<EditText>(id)!!

    /** Fills the WebDAV settings dialog and saves it. */
    private fun saveSettings(activity: BackupActivity, password: String = "s3cret") {
        val dialog = openSettings(activity)
        // The URL is padded with spaces and the path left empty. The first test expects the saved
        // URL trimmed and the path filled with "backups".
        dialog.field(R.id.et_webdav_url).setText(" ${webDav.baseUrl()}/dav/ ")
        dialog.field(R.id.et_webdav_username).setText("cat")
        dialog.field(R.id.et_webdav_password).setText(password)
        dialog.field(R.id.et_webdav_path).setText("")
        // The positive button saves; idling runs work posted by the save before the test goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps one of the screen's actions and waits until it is over. */
    private fun run(activity: BackupActivity, action: Int) {
        activity.findViewById<View>(action)!!.performClick()
        // Backup and restore run off the main thread, so the test polls the progress bar for up to
        // 10 seconds.
        idleUntil { activity.findViewById<View>(R.id.pb_backup)!!.visibility != View.VISIBLE }
    }

    /**
     * With the URL ending in "/dav/" and the default path "backups", the upload lands at
     * dav/backups/backup_ng.zip under the server's root.
     */
    private val remoteArchive get() = webDav.root.resolve("dav/backups/backup_ng.zip")

    @Test
    fun savedSettingsAreShownOnReopenWithThePasswordKeptEncrypted() {
        saveSettings(openBackup())
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        val saved = MmkvManager.settingsStorage().decodeString("WEBDAV_CONFIG")!!
        // The saved settings entry must not contain the plain password, and no secure preference
        // may hold it as plain text. Yet the reopened dialog shows it decrypted.
        assertFalse(saved.contains("s3cret"))
        assertFalse((SecureStorage.prefs.value as android.content.SharedPreferences).all.values.any { it == "s3cret" })

        val dialog = openSettings(openBackup())
        assertEquals("${webDav.baseUrl()}/dav/", dialog.field(R.id.et_webdav_url).text.toString())
        assertEquals("cat", dialog.field(R.id.et_webdav_username).text.toString())
        assertEquals("s3cret", dialog.field(R.id.et_webdav_password).text.toString())
        assertEquals("backups", dialog.field(R.id.et_webdav_path).text.toString())
    }

    @Test
    fun backupUploadsTheStoresToTheServer() {
        AngConfigManager.importBatchConfig(tokyo, "", true)
        val activity = openBackup()
        saveSettings(activity)
        run(activity, R.id.layout_webdav_backup)
        assertEquals("Backup uploaded", ShadowToast.getTextOfLatestToast())
        // Entry names in the archive are store names; containsAll lets the archive hold further
        // entries.
        val stores = ZipFile(remoteArchive).use { zip -> zip.entries().toList().map { it.name } }
        assertTrue(stores.containsAll(listOf("MAIN", "PROFILE_FULL_CONFIG", "SETTING")))
    }

    @Test
    fun restoreBringsBackTheServersAndSettings() {
        AngConfigManager.importBatchConfig(tokyo, "", true)
        MmkvManager.encodeSettings("pref_language", "ru")
        val activity = openBackup()
        saveSettings(activity)
        run(activity, R.id.layout_webdav_backup)
        // Servers are removed and the language changed after the upload, so only a working restore
        // brings them back.
        MmkvManager.getAllServers().forEach { MmkvManager.removeServer(it) }
        MmkvManager.encodeSettings("pref_language", "en")

        run(activity, R.id.layout_webdav_restore)
        assertEquals("Backup restored", ShadowToast.getTextOfLatestToast())
        assertEquals("ru", MmkvManager.decodeSettingsString("pref_language", null))
        // A newly started app reads the restored stores and lists the one imported server.
        assertEquals(listOf("Tokyo"), AppRobot().start().showServers().rowNames())
    }

    @Test
    fun wrongPasswordFailsTheBackup() {
        val activity = openBackup()
        saveSettings(activity, password = "wrong")
        run(activity, R.id.layout_webdav_backup)
        assertEquals("Backup upload failed", ShadowToast.getTextOfLatestToast())
        // The server refuses the wrong credentials, so no archive is written.
        assertFalse(remoteArchive.exists())
    }
}
