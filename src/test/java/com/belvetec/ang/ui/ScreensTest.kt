/*
 * Checks screens other than the main list. These cover settings writes as the server list sees
 * them, night mode and settings that depend on a switch, the about screen's texts, licence dialog
 * and channel link, and the log screen's lines and search filter. Most tests go through the shared
 * robot. The about and log screens are built directly with Robolectric from an explicit intent
 * that names the app package.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView

import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun reset() = resetProcessState()

    @Test
    fun settingChangedOnTheScreenIsWhatTheServerListReads() {
        AngConfigManager.importBatchConfig("trojan://secret@paris.example:8443#Paris", "", true)
        val robot = AppRobot().start()
        // Clicking the checkbox turns it on from its default off, and that must reach the settings
        // stored in MmkvManager.
        robot.openSettings().findPreference<CheckBoxPreference>("pref_confirm_remove")!!.performClick()
        assertTrue(MmkvManager.decodeSettingsBool("pref_confirm_remove", false))

        // With confirmation on, the remove button shows a dialog instead of deleting, so the
        // server count stays at one.
        robot.showServers().row("Paris").view(R.id.layout_remove).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertEquals(1, MmkvManager.getAllServers().size)
    }

    @Test
    fun nightModeIsAppliedAndSwitchesGateTheirSettings() {
        val fragment = AppRobot().start().openSettings()
        // Setting the value through the preference applies the mode app-wide; the assertion ties
        // the stored "2" to MODE_NIGHT_YES.
        fragment.findPreference<ListPreference>("pref_ui_mode_night")!!.value = "2"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The switches' settings follow them: mux off leaves its connections setting disabled.
        assertTrue(!fragment.findPreference<Preference>("pref_mux_concurrency")!!.isEnabled)
    }

    @Test
    fun aboutShowsVersionAndOpensLicencesAndLinks() {
        val about = Robolectric.buildActivity(AboutActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClassName("com.netcat.vpn", AboutActivity::class.java.name)).setup().get()
        val root = about.window.decorView
        assertEquals("2.0.29", root.textOf(R.id.tv_version))
        assertEquals("com.netcat.vpn", root.textOf(R.id.tv_app_id))

        root.view(R.id.layout_oss_licenses).performClick()
        // The licences open in a WebView inside an alert dialog; the shadow records the asset URL
        // it loaded, and the asset itself is read to check that it ships with the app.
        val webView = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as WebView
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(about.assets.open("open_source_licenses.html").reader().readText().contains("ZXing"))

        root.view(R.id.layout_tg_channel).performClick()
        // The channel row fires an ACTION_VIEW intent for the link instead of opening an in-app
        // screen.
        val started = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://t.me/SupportDeskExample", started.dataString)
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found, or null when
     * there is none.
     */
    private fun searchView(view: View): SearchView? = view as? SearchView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { searchView(group.getChildAt(it)) } }

    private fun shownLines(list: RecyclerView): List<String> {
        // RecyclerView binds rows only during layout, so the list is measured and laid out at a
        // fixed 1080 × 4000 px, which also caps how many rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return AppRobot.texts(list)
    }

    @Test
    fun logcatShowsTheAppsLinesAndFiltersThem() {
        // Importing an unparsable link makes the app log a warning, which gives the log screen a
        // known line to show.
        AngConfigManager.importBatchConfig("vless://bad host", "", true)
        val controller = Robolectric.buildActivity(LogcatActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClassName("com.netcat.vpn", LogcatActivity::class.java.name)).setup()
        val logcat = controller.get()
        val list = logcat.findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(shownLines(list).any { it.contains("W/com.netcat.vpn: Not a share link: vless://bad host") })

        // Pending main-thread work runs before the view tree is searched for the SearchView.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val search = searchView(logcat.window.decorView)!!
        // Passing false does not submit the query, so the list must filter on the text change
        // alone; a query that no line contains must empty it.
        search.setQuery("no line holds this", false)
        assertEquals(emptyList<String>(), shownLines(list))
    }
}
