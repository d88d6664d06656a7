/*
 * Tests for the update check screen against an UpdateServer reached over HTTPS. Before each test,
 * the JVM-wide default SSL socket factory is replaced with one that trusts this server, and the
 * update API URL setting points the app at the server's baseUrl. After each test the factory is
 * restored and the server stopped. apk is a small zip archive and apkSha256 is its lowercase hex
 * SHA-256. The helpers click the check button and idle until it is enabled again, or confirm the
 * offered update and wait for either the installer intent or a toast.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.handler.MmkvManager

import com.sun.net.httpserver.HttpServer

import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.UpdateApiOverride
import updateserver.UpdateServer

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var server: UpdateServer
    private val hostTrust: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    private val apk = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(ByteArray(64) { 7 }) }
    }.toByteArray()
    /**
     * Java's formatter prints a negative Byte as its unsigned value, so each byte gives exactly
     * two hex digits, 64 characters in all.
     */
    private val apkSha256 = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }

    /** The host's part: the update stand-in, whose certificate the machine trusts, and the setting that points the app at it. */
    @Before
    fun startServer() {
        resetProcessState()
        server = UpdateServer()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().socketFactory)
        MmkvManager.encodeSettings(UpdateApiOverride.PREF_UPDATE_API_URL, server.baseUrl())
    }

    @After
    fun stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(hostTrust)
        server.stop()
    }

    private fun openCheckUpdate(): CheckUpdateActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CheckUpdateActivity::class.java)
        return Robolectric.buildActivity(CheckUpdateActivity::class.java, intent).setup().get()
    }

    private fun dialogTitle(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /** Runs the check and waits until it is over. */
    private fun runCheck(activity: CheckUpdateActivity) {
        activity.binding.layoutCheckUpdate.performClick()
        // The check button is disabled while the check runs, so its return to enabled marks the
        // end.
        idleUntil { activity.binding.layoutCheckUpdate.isEnabled }
    }

    /** Confirms the update dialog and waits for the download's outcome: the installer's intent, or a toast. */
    private fun confirmUpdate(activity: CheckUpdateActivity): Intent? {
        runCheck(activity)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // Stops at the first started activity or toast. started stays null when the download ends
        // in a toast.
        idleUntil { started = shadowOf(activity).nextStartedActivity; started != null || ShadowToast.getLatestToast() != null }
        return started
    }

    @Test
    fun updateIsDownloadedAndHandedToTheInstaller() {
        // The last argument, null here, is the download URL that 678 sets to a plain HTTP address.
        server.release = UpdateServer.Release("2.1.0", "stable", apk, apkSha256, null)
        val activity = openCheckUpdate()
        assertEquals("Version 2.0.29", activity.binding.tvVersion.text.toString())
        val install = confirmUpdate(activity)!!
        assertEquals("Version 2.1.0", dialogTitle())
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.netcat.vpn.update", install.data!!.authority)
        // The installer gets a content URI whose last segment names the downloaded file in the
        // cache directory, and that file must hold exactly the served bytes.
        assertArrayEquals(apk, activity.cacheDir.resolve(install.data!!.lastPathSegment!!).readBytes())
    }

    @Test
    fun betaReleaseIsOfferedOnlyWithPreReleases() {
        server.release = UpdateServer.Release("2.1.0", "beta", apk, null, null)
        val activity = openCheckUpdate()
        runCheck(activity)
        // Without pre-releases the beta is not offered: there is a toast and no dialog at all.
        assertEquals("Already the latest version", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        activity.binding.checkPreRelease.isChecked = true
        runCheck(activity)
        assertEquals("Version 2.1.0", dialogTitle())
    }

    @Test
    fun plainHttpDownloadIsRefused() {
        // The same file, offered over plain HTTP on this machine.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Serves the same bytes for any path, so only the http scheme sets this download apart
        // from the working one.
        http.createContext("/") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { body -> body.write(apk) } }
        http.start()
        try {
            server.release = UpdateServer.Release("2.1.0", "stable", apk, apkSha256, "http://127.0.0.1:${http.address.port}/2.1.0.apk")
            assertNull(confirmUpdate(openCheckUpdate()))
            assertEquals("Update download failed", ShadowToast.getTextOfLatestToast())
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun downloadWithWrongChecksumIsRefusedAndDeleted() {
        // A checksum of 64 zeros cannot match the archive, so the download fails.
        server.release = UpdateServer.Release("2.1.0", "stable", apk, "0".repeat(64), null)
        val activity = openCheckUpdate()
        assertNull(confirmUpdate(activity))
        assertEquals("Update download failed", ShadowToast.getTextOfLatestToast())
        // The file that failed verification must not be left in the cache.
        assertFalse(activity.cacheDir.resolve("update.apk").exists())
    }
}
