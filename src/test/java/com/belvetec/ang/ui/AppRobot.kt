/*
 * Test helpers that drive the app's main screen under Robolectric the way a user and the host
 * system would. AppRobot builds MainActivity from the package's launch intent. Each action clicks
 * a view or menu item and then drains the main looper, so the results are in place before a test
 * asserts. The system's side is done by hand through shadows: answering the VPN consent request,
 * building the service the app asked for, and building activities the app started. Top-level
 * helpers seed the stores, reset process-wide state, point the app at a local account server and
 * poll the looper with a time limit. Every member that reads activity needs start() to have run
 * first.
 */
package com.belvetec.ang.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView

import com.belvetec.ang.service.NetCatVpnService
import com.netcat.vpn.R

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

import unnamed.GroupServerFragment

/** Drives the app as a user would: starts MainActivity from its launcher intent and acts on its views. */
class AppRobot {
    /**
     * The application Robolectric created for the current test; every AppRobot in one test shares
     * it.
     */
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Assigned by start() and reassigned by restart(); reading activity before start() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    fun start(): AppRobot {
        // The !! fails the test at once if the manifest declares no launcher activity for the
        // package.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when this returns.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Work that onCreate or onResume posted to the main looper runs here, before any test
        // reads a view.
        idle()
        return this
    }

    /** Closes the app and starts it again. */
    fun restart(): AppRobot {
        // The old activity is torn down before a new one is built and no saved-instance Bundle is
        // passed. The new activity therefore sees only what the app persisted.
        controller.pause().stop().destroy()
        return start()
    }

    fun idle() {
        // Runs every task due now on the paused main looper without advancing its clock; delayed
        // tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [condition] holds, for background work that reports back to it. */
    fun waitUntil(condition: () -> Boolean) = idleUntil(condition)

    /** Taps connect and does the host's part: allows the VPN when asked and starts the service the app asked for. */
    fun connect(): ServiceController<NetCatVpnService> {
        // If the app asked for VPN consent, the request appears as an activity started for result
        // and is answered RESULT_OK. When nothing was asked, the let block is skipped.
        activity.binding.fab.performClick()
        shadowOf(activity).nextStartedActivityForResult?.let {
            shadowOf(activity).receiveResult(it.intent, android.app.Activity.RESULT_OK, null)
        }
        // The shadow only records the service start; the test fails if nothing or some other
        // service was started.
        val intent = shadowOf(activity.application).nextStartedService
        check(intent.component!!.className == NetCatVpnService::class.java.name)
        // Robolectric never runs services by itself, so the service is built from the captured
        // intent and sent flags 0 and start id 1. The controller is returned so the test can
        // destroy it later.
        val service = Robolectric.buildService(NetCatVpnService::class.java, intent).create().startCommand(0, 1)
        idle()
        return service
    }

    /** Opens the settings as the bottom navigation does. */
    fun openSettings(): SettingsActivity.SettingsFragment {
        // Selecting the item runs the navigation listener, which starts SettingsActivity for
        // result. The shadow only records that intent, so the activity is built from it here.
        activity.binding.bottomNav.selectedItemId = R.id.nav_settings
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // single() fails unless the settings activity hosts exactly one fragment.
        return settings.supportFragmentManager.fragments.single() as SettingsActivity.SettingsFragment
    }

    fun showServers(): AppRobot {
        activity.binding.bottomNav.selectedItemId = R.id.nav_servers
        idle()
        return this
    }

    /** Puts [text] on the clipboard and imports it with the servers menu. */
    fun importFromClipboard(text: String): AppRobot {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(null, text))
        // clickMenuItem goes through the activity's options-item handling, as a tap on the servers
        // menu would.
        shadowOf(activity).clickMenuItem(R.id.import_clipboard)
        // The import reports back from another thread, so plain idle() is not enough; polling
        // stops once the progress bar is hidden.
        waitUntil { activity.binding.progressBar.visibility != View.VISIBLE }
        return this
    }

    /**
     * Several GroupServerFragment instances can be attached at once; only the resumed one whose
     * view is shown is the list the user sees.
     */
    fun fragment(): GroupServerFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<GroupServerFragment>()
            .first { it.isResumed && it.view?.isShown == true }

    /**
     * Robolectric lays nothing out unless asked. Measuring and laying out at a fixed 1080 by 4000
     * pixels makes the RecyclerView bind rows, but only as many rows as fit in that height.
     */
    fun list(): RecyclerView = fragment().binding.recyclerView.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 4000)
    }

    /** The server rows' names as shown. */
    fun rowNames(): List<String> {
        val list = list()
        // Only bound children are read, so rows beyond the 4000-pixel height are missing; children
        // without a tv_name view are dropped by mapNotNull.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    fun row(name: String): View {
        val list = list()
        // Throws NoSuchElementException if no bound row shows that name; with duplicate names the
        // topmost row wins.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() == name }
    }

    /**
     * The !! fails if the clipboard holds no clip.
     */
    fun clipboard(): String =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    companion object {
        // Collects texts depth-first in child order. A view that is not VISIBLE is skipped
        // together with its whole subtree, and an EditText counts because it is a TextView.
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}

/**
 * performClick toggles the box and runs the preference's listeners, as a user's tap does.
 */
fun SettingsActivity.SettingsFragment.check(key: String) = findPreference<CheckBoxPreference>(key)!!.performClick()

fun SettingsActivity.SettingsFragment.text(key: String, value: String) {
    // Assigning text stores the value directly, without the dialog, so no change listener is asked
    // first.
    findPreference<EditTextPreference>(key)!!.text = value
}

fun SettingsActivity.SettingsFragment.pick(key: String, value: String) {
    // Like text(), the value is stored without going through the list dialog.
    findPreference<ListPreference>(key)!!.value = value
}

/** Imports [links] into the list of all servers, selects the first and starts the app. */
fun startWithSelectedServer(links: String = "vless://id-1@tokyo.example:443?security=tls&sni=tokyo.example#Tokyo"): AppRobot {
    // The empty subscription id is the one the list of all servers uses.
    com.belvetec.ang.handler.AngConfigManager.importBatchConfig(links, "", true)
    // decodeServerList("")[0] throws if the import added no server.
    com.belvetec.ang.handler.MmkvManager.setSelectServer(com.belvetec.ang.handler.MmkvManager.decodeServerList("")[0])
    return AppRobot().start()
}

fun View.view(id: Int): View = findViewById<View>(id)!!

fun View.textOf(id: Int): String = findViewById<TextView>(id)!!.text.toString()

/**
 * The test process outlives each test's app: the process-wide state that the app keeps (the core,
 * the lazily opened secure preferences) is reset before each test.
 */
fun resetProcessState() {
    // A core left running by an earlier test would otherwise carry over. Reading prefs.value opens
    // the preferences if they are not open yet, and commit() clears them synchronously.
    unnamed.CoreServiceManager.coreController.stopLoop()
    (unnamed.SecureStorage.prefs.value as android.content.SharedPreferences).edit().clear().commit()
}

/** The host's part for account tests: the key store, and the account stand-in that the app is pointed at. */
fun startAccountServer(): accountserver.AccountServer {
    // Clears a token or core left by an earlier test before this test's server exists.
    resetProcessState()
    // The key store provider must be in place before the app encrypts anything.
    keystore.AndroidKeyStoreProvider.install()
    val server = accountserver.AccountServer()
    // The account API address comes from the settings store, so the app talks to this local
    // server.
    com.belvetec.ang.handler.MmkvManager.encodeSettings(unnamed.AccountApiOverride.PREF_ACCOUNT_API_URL, server.baseUrl())
    return server
}

/** A registered account whose token the app keeps, as after a sign-in. */
fun signedIn(server: accountserver.AccountServer, email: String = "cat@example.com"): accountserver.AccountServer.Account {
    // Registers through the server, then signs in through the app's own client. The token is
    // therefore one the server issued, and the !! fails if the sign-in returns none.
    val account = server.register(email, "password1")
    val token = unnamed.BrellaApi.emailAuth("login", email, "password1", null).token!!
    // Stored encrypted under the preference names given here, so the app finds it as it would
    // after a real sign-in.
    unnamed.SecureStorage.putEncryptedPref("account_token", "account_token_iv", token, "Brella account token")
    return account
}

/** Runs the main looper until [condition] holds, for a screen's background work that reports back to it. */
fun idleUntil(condition: () -> Boolean) {
    // A wall-clock limit of 10 seconds. Each round drains the looper and then sleeps 20 ms so
    // background threads can post their results; past the limit, check throws "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    // One more drain runs whatever the thread that made the condition true posted after it.
    ShadowLooper.idleMainLooper()
}

/** The core config's outbound with [tag]. */
fun com.google.gson.JsonObject.outbound(tag: String): com.google.gson.JsonObject =
    getAsJsonArray("outbounds").map { it.asJsonObject }.first { it.get("tag").asString == tag }
