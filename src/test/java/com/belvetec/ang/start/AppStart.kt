package com.belvetec.ang.start

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import accountserver.AccountServer
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.service.NetCatVpnService
import com.belvetec.ang.ui.MainActivity
import com.netcat.vpn.R

import com.sun.net.httpserver.HttpServer

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import javax.net.ssl.HttpsURLConnection

import keystore.AndroidKeyStoreProvider

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.AccountApiOverride
import unnamed.UpdateApiOverride
import updateserver.UpdateServer
import webdavserver.WebDavServer

/**
 * The app's start here (README): launches MainActivity from its launcher intent under Robolectric,
 * writes the window to target/screen.png and prints the texts on screen; with -Dstart.activity=CLASS
 * it then starts that activity by its intent and writes its screen instead. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        // The host's part: Android's key store, and the account service as a stand-in on this machine.
        AndroidKeyStoreProvider.install()
        // Only whether start.account is set matters; its value is ignored, as with start.webdav
        // and start.assets.
        val accountServer = System.getProperty("start.account")?.let { AccountServer() }
        accountServer?.let {
            MmkvManager.encodeSettings(AccountApiOverride.PREF_ACCOUNT_API_URL, it.baseUrl())
            println("Account stand-in server at ${it.baseUrl()}")
        }
        // The backup screen's WebDAV server: Tomcat's own servlet on this machine for one user.
        val webDav = System.getProperty("start.webdav")?.let { WebDavServer("user", "secret") }
        webDav?.let { println("WebDAV server at ${it.baseUrl()}/dav/ (user \"user\", password \"secret\")") }
        // The update service as a stand-in on this machine, offering a release of the given version; the host trusts
        // its certificate and the setting points the app at it.
        val updateServer = System.getProperty("start.update")?.let { version ->
            UpdateServer().also {
                // use closes the ZipOutputStream, which writes the archive's end records before
                // the bytes are taken; the release holds one empty manifest entry.
                val zip = ByteArrayOutputStream().also { bytes -> ZipOutputStream(bytes).use { out -> out.putNextEntry(ZipEntry("AndroidManifest.xml")) } }
                it.release = UpdateServer.Release(version, "stable", zip.toByteArray(), null, null)
                // This sets the default for every later HttpsURLConnection in the process, not
                // only for the update check.
                HttpsURLConnection.setDefaultSSLSocketFactory(it.trustingContext().socketFactory)
                MmkvManager.encodeSettings(UpdateApiOverride.PREF_UPDATE_API_URL, it.baseUrl())
                println("Update stand-in server at ${it.baseUrl()} offering $version")
            }
        }
        val context = RuntimeEnvironment.getApplication()
        // The host's part: a few installed apps, as a device has them (the game-apps screen lists them).
        listOf("com.example.chess" to "Chess Master", "com.example.race" to "Road Race", "com.example.mail" to "Mail").forEach { (pkg, name) ->
            Shadows.shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
            })
        }
        // A server on this machine for the user assets, with a custom asset that the user adds for it.
        val assets = System.getProperty("start.assets")?.let { HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0) }
        assets?.let { addAsset(context, it) }
        // The !! fails the run when the package declares no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        System.getProperty("start.servers")?.let { importServers(controller.get(), File(it).readText()) }
        if (System.getProperty("start.connect") != null) connect(controller.get())
        // When start.activity is unset, MainActivity's window is the one drawn and printed.
        val shown = System.getProperty("start.activity")?.let { startActivity(context, it) } ?: controller.get()
        // Screens are matched by simple class name, so each user action runs only on its own
        // screen.
        if (webDav != null && shown.javaClass.simpleName == "BackupActivity") backUp(shown, webDav)
        if (updateServer != null && shown.javaClass.simpleName == "CheckUpdateActivity") checkForUpdate(shown)
        if (assets != null && shown.javaClass.simpleName == "UserAssetActivity") updateAssets(shown)
        val root = shown.window.decorView
        // The bitmap matches the decor view's laid-out size; a zero size would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // start.png overrides the output path; the default is relative to the working directory.
        val png = File(System.getProperty("start.png", "target/screen.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
        printTexts(root)
        accountServer?.stop()
        webDav?.stop()
        updateServer?.stop()
        // stop(0) closes the asset server without waiting for open exchanges.
        assets?.stop(0)
    }

    /** Serves geoip.dat from [server]; the user adds it as a custom asset on the asset URL screen. */
    private fun addAsset(context: Context, server: HttpServer) {
        // Each request gets 2048 zero bytes, the length announced in the headers matching what is
        // written.
        server.createContext("/geoip.dat") { exchange ->
            exchange.sendResponseHeaders(200, 2048)
            exchange.responseBody.use { it.write(ByteArray(2048)) }
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/geoip.dat"
        println("Asset server at $url")
        // The editor is started as a separate activity, not from the assets screen, and its fields
        // are filled before the save tap.
        val editor = startActivity(context, "com.belvetec.ang.ui.UserAssetUrlActivity")
        editor.findViewById<EditText>(R.id.et_asset_remarks)!!.setText("geoip.dat")
        editor.findViewById<EditText>(R.id.et_asset_url)!!.setText(url)
        editor.findViewById<View>(R.id.btn_save)!!.performClick()
    }

    /** The user's part on the assets screen: updates the custom assets from their URLs. */
    private fun updateAssets(activity: Activity) {
        activity.findViewById<View>(R.id.btn_update_assets)!!.performClick()
        // Waits while the progress bar shows, for at most ten seconds, before the latest toast is
        // read.
        idleWhile { activity.findViewById<View>(R.id.progress_bar)!!.visibility == View.VISIBLE }
        println("Toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** The user's part on the backup screen: saves the WebDAV server's address and backs up to it. */
    private fun backUp(activity: Activity, webDav: WebDavServer) {
        activity.findViewById<View>(R.id.layout_webdav_config)!!.performClick()
        // The non-null cast throws when no dialog opened or when the latest one isn't an
        // AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_webdav_url)!!.setText("${webDav.baseUrl()}/dav/")
        dialog.findViewById<EditText>(R.id.et_webdav_username)!!.setText("user")
        dialog.findViewById<EditText>(R.id.et_webdav_password)!!.setText("secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the positive button's work run before the backup is tapped.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.layout_webdav_backup)!!.performClick()
        idleWhile { activity.findViewById<View>(R.id.pb_backup)!!.visibility == View.VISIBLE }
        println("Toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** The user's part on the update screen: checks for an update; the dialog it opens is printed. */
    private fun checkForUpdate(activity: Activity) {
        val check = activity.findViewById<View>(R.id.layout_check_update)!!
        check.performClick()
        // The check button stays disabled while checking, so the wait ends when it is enabled
        // again or after ten seconds.
        idleWhile { !check.isEnabled }
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.let { println("Dialog:"); printTexts(it.window!!.decorView) }
            ?: println("Toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * Polls every 20 ms, idling the main looper each time, and gives up silently after 10 000 ms.
     * A condition stuck true costs about 500 rounds and no failure. The last idle runs even when
     * the condition was already false.
     */
    private fun idleWhile(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (condition() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Starts a declared activity of the app by its intent, as `am start -n` would. */
    private fun startActivity(context: Context, className: String): Activity {
        val intent = Intent(Intent.ACTION_MAIN).setClassName(context.packageName, className)
        // resolveActivity is null for a class the manifest lacks, which turns into an
        // IllegalStateException naming the class.
        checkNotNull(context.packageManager.resolveActivity(intent, 0)) { "$className is not declared in the manifest" }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    /** The user's part: taps the boot splash away, copies the servers' text, opens the server list and imports from the clipboard. */
    private fun importServers(activity: MainActivity, text: String) {
        activity.binding.layoutBootSplash.performClick()
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
        activity.binding.bottomNav.selectedItemId = R.id.nav_servers
        // The import reads the clipboard text set just above, so the clip must be in place before
        // this tap.
        Shadows.shadowOf(activity).clickMenuItem(R.id.import_clipboard)
        idleWhile { activity.binding.progressBar.visibility == View.VISIBLE }
    }

    /** The user taps the boot splash away, taps connect and allows the VPN; the host starts the VPN service as Android would. */
    private fun connect(activity: MainActivity) {
        activity.binding.layoutBootSplash.performClick()
        // Selects the first stored server, if any, so the connect tap has a server to start.
        MmkvManager.getAllServers().firstOrNull()?.let { MmkvManager.setSelectServer(it) }
        activity.binding.bottomNav.selectedItemId = R.id.nav_home
        activity.binding.fab.performClick()
        // A permission request shows up as an activity started for result, and answering it with
        // RESULT_OK plays the user allowing the VPN. With none pending, nothing is answered.
        Shadows.shadowOf(activity).nextStartedActivityForResult?.let {
            Shadows.shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
        }
        Shadows.shadowOf(activity.application).nextStartedService?.let {
            // The started service intent is run by hand: create, then startCommand with flags 0
            // and start id 1.
            Robolectric.buildService(NetCatVpnService::class.java, it).create().startCommand(0, 1)
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun printTexts(view: View) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
        // Children print depth-first in child index order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
