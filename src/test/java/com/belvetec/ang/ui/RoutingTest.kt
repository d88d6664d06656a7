/*
 * Exercises the routing and asset screens under Robolectric. These are the game-apps picker opened
 * from the main screen, the ruleset list with its preset import, the ruleset editor, and the user
 * geo-asset list with its URL editor. Screens are built directly with Robolectric activity
 * controllers, and stored state is read back through MmkvManager to show that each action was
 * saved. Background work is awaited with the robot's waitUntil. One test serves a geo file from a
 * local HTTP server so that the download path runs without the network.
 */
package com.belvetec.ang.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.NetCatRoutingManager
import com.netcat.vpn.R
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.AppConfig
import unnamed.ConfigManager
import unnamed.DialogClickHandler2

@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own robot.
     */
    private val robot = AppRobot()

    @Before
    fun reset() {
        resetProcessState()
        // The app keeps its asset store open for the process, which outlives each test's app.
        MmkvManager.assetStorage.value.allKeys().forEach { MmkvManager.assetStorage.value.removeValueForKey(it) }
    }

    /**
     * Reads each adapter row's toString, so these assertions depend on how the item types render
     * as text.
     */
    private fun items(list: ListView): List<String> = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /**
     * The non-null assertion throws when the view is missing, so a wrong ID fails at the lookup
     * rather than later.
     */
    private inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    /**
     * A ClassCastException here means the latest dialog was not an AppCompat AlertDialog.
     */
    private fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** Installs apps in the host's package manager, as a device would have them, and opens the game-apps screen from the main screen. */
    private fun openGameApps(): NetCatGameAppsActivity {
        listOf("com.example.chess" to "Chess Master", "com.example.race" to "Road Race", "com.example.mail" to "Mail").forEach { (pkg, name) ->
            shadowOf(robot.context.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
            })
        }
        robot.start().activity.binding.tvRoutingMode.performClick()
        // Robolectric records started activities without launching them, so the picker's intent is
        // taken from the shadow's started-for-result queue and replayed into a newly built
        // activity.
        val intent = shadowOf(robot.activity).nextStartedActivityForResult.intent
        assertEquals(NetCatGameAppsActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NetCatGameAppsActivity::class.java, intent).setup().get()
        // Apps load in the background; waiting until isLoading clears keeps the list from being
        // read while half filled.
        robot.waitUntil { !screen.isLoading }
        return screen
    }

    @Test
    fun gameAppsListsInstalledAppsFilteredBySearchAndReturnsTheChosenOne() {
        val screen = openGameApps()
        val list = screen.find<ListView>(R.id.list_apps)
        // Rows are sorted by label rather than kept in install order: Mail was installed last but
        // comes second.
        assertEquals(listOf("Chess Master", "Mail", "Road Race"), items(list))
        // Setting the text filters the list at once, with no wait before the next read.
        screen.find<EditText>(R.id.et_search).setText("race")
        assertEquals(listOf("Road Race"), items(list))
        shadowOf(list).performItemClick(0)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The chosen app comes back as the package of the result intent.
        assertEquals("com.example.race", shadowOf(screen).resultIntent.`package`)
    }

    @Test
    fun gameAppsSearchThatMatchesNothingShowsTheEmptyText() {
        val screen = openGameApps()
        screen.find<EditText>(R.id.et_search).setText("nothing like it")
        assertEquals(emptyList<String>(), items(screen.find(R.id.list_apps)))
        assertEquals(View.VISIBLE, screen.find<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun routingSettingsListRulesetsAndImportAPresetThatTheNextConnectUses() {
        // Enabling the RU bypass before the screen opens gives it the two rulesets asserted next.
        NetCatRoutingManager.setBypassRuEnabled(true)
        val screen = Robolectric.buildActivity(RoutingSettingActivity::class.java).setup().get()
        val list = screen.find<ListView>(R.id.list_rulesets)
        assertEquals(listOf("[NetCat-RU] Russian domains direct → direct", "[NetCat-RU] Russian IP direct → direct"), items(list))

        screen.find<View>(R.id.btn_import_presets).performClick()
        val presets = latestAlert().listView
        assertEquals(listOf("Bypass-LAN", "Bypass-LAN-and-RU"), items(presets))
        // Picking the first preset, Bypass-LAN, and confirming replaces the whole list: none of
        // the RU rules remain afterwards.
        shadowOf(presets).performItemClick(0)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The import reports its outcome by toast, so the test waits on the toast rather than on
        // the list.
        robot.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Private IPs direct → direct", "Private domains direct → direct"), items(list))

        // A server is imported only so that a full config can be built. That config must carry the
        // preset's private rules and none of the earlier RU rules, which shows that the stored
        // rulesets were replaced.
        AngConfigManager.importBatchConfig("vless://id-1@tokyo.example:443?security=tls#Tokyo", "", true)
        val config = ConfigManager.getFullContent(screen, MmkvManager.decodeServerList("")[0]).content
        assertTrue(config.contains("geoip:private") && config.contains("geosite:private"))
        assertFalse(config.contains("geosite:category-ru"))
    }

    @Test
    fun routingSettingsWithoutRulesetsShowTheEmptyText() {
        val screen = Robolectric.buildActivity(RoutingSettingActivity::class.java).setup().get()
        assertEquals(0, screen.find<ListView>(R.id.list_rulesets).adapter.count)
        assertEquals(View.VISIBLE, screen.find<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun presetImportThatFailsKeepsTheRulesetsAndReportsFailure() {
        NetCatRoutingManager.setBypassRuEnabled(true)
        val before = MmkvManager.decodeRoutingRulesets()
        val screen = Robolectric.buildActivity(RoutingSettingActivity::class.java).setup().get()
        // Calls DialogClickHandler2 directly with an unknown preset name and a throwaway dialog,
        // reaching the failing import without going through the preset list.
        DialogClickHandler2(4, screen, "No-such-preset").onClick(AlertDialog.Builder(screen).create(), 0)
        robot.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Failure", ShadowToast.getTextOfLatestToast())
        // The stored rulesets must equal the earlier snapshot, so a failed import neither clears
        // them nor writes part of a preset.
        assertEquals(before, MmkvManager.decodeRoutingRulesets())
    }

    @Test
    fun routingEditShowsSavesAndDeletesTheRulesetAtItsPosition() {
        MmkvManager.encodeRoutingRulesets(listOf(
            RulesetItem(remarks = "Ads", domain = listOf("geosite:ads"), outboundTag = "block"),
            RulesetItem(remarks = "Local", ip = listOf("geoip:private", "10.0.0.0/8"), outboundTag = "direct", port = "53"),
        ))
        // position indexes the stored ruleset list, so 1 opens the Local entry.
        val intent = Intent(robot.context, RoutingEditActivity::class.java).putExtra("position", 1)
        val editor = Robolectric.buildActivity(RoutingEditActivity::class.java, intent).setup().get()
        assertEquals("Local", editor.find<EditText>(R.id.et_remarks).text.toString())
        // List fields are shown joined by commas with no spaces.
        assertEquals("geoip:private,10.0.0.0/8", editor.find<EditText>(R.id.et_ip).text.toString())
        assertEquals("53", editor.find<EditText>(R.id.et_port).text.toString())
        editor.find<EditText>(R.id.et_outbound_tag).setText("proxy")
        editor.find<View>(R.id.btn_save).performClick()
        assertTrue(editor.isFinishing)
        // Saving replaces the entry in place: index 1 keeps its position and gets the new tag.
        assertEquals("proxy", MmkvManager.decodeRoutingRulesets()!![1].outboundTag)

        // The same intent opens a second editor on the saved entry, this time to delete it.
        val deleter = Robolectric.buildActivity(RoutingEditActivity::class.java, intent).setup().get()
        deleter.find<View>(R.id.btn_delete).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deletion follows the dialog's positive button, so the test waits for the activity to
        // finish before reading storage.
        robot.waitUntil { deleter.isFinishing }
        assertEquals(listOf("Ads"), MmkvManager.decodeRoutingRulesets()!!.map { it.remarks })
    }

    @Test
    fun userAssetsListGeoFilesChooseTheSourceAndDownloadCustomAssets() {
        // Port 0 lets the system choose a free port, read back from server.address; the handler
        // always answers with 2048 zero bytes.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/geoip.dat") { exchange ->
            exchange.sendResponseHeaders(200, 2048)
            exchange.responseBody.use { it.write(ByteArray(2048)) }
        }
        server.start()
        try {
            val urlEditor = Robolectric.buildActivity(UserAssetUrlActivity::class.java).setup().get()
            urlEditor.find<EditText>(R.id.et_asset_remarks).setText("geoip.dat")
            urlEditor.find<EditText>(R.id.et_asset_url).setText("http://127.0.0.1:${server.address.port}/geoip.dat")
            urlEditor.find<View>(R.id.btn_save).performClick()

            val screen = Robolectric.buildActivity(UserAssetActivity::class.java).setup().get()
            val list = screen.binding.listAssets
            // Waiting until geosite.dat exists in the app's assets directory lets the screen's
            // startup file work finish before the rows are read.
            robot.waitUntil { File(robot.context.filesDir, "assets/geosite.dat").exists() }
            // Only three rows appear even though a custom asset named geoip.dat was saved; after
            // the update below, row 1 shows the downloaded size.
            assertEquals(listOf("geosite.dat · 0 B", "geoip.dat · 0 B", "geoip-only-cn-private.dat · 0 B"), items(list))

            screen.binding.layoutGeoSource.performClick()
            // Picking index 1 must update both the on-screen label and the stored setting to
            // AppConfig.GEO_FILES_SOURCES[1].
            shadowOf(latestAlert().listView).performItemClick(1)
            assertEquals(AppConfig.GEO_FILES_SOURCES[1], screen.binding.geoSourceText.text.toString())
            assertEquals(AppConfig.GEO_FILES_SOURCES[1], MmkvManager.decodeSettingsString("pref_geo_files_sources", null))

            screen.binding.btnUpdateAssets.performClick()
            // The progress bar is hidden when the update ends, so its GONE state marks completion.
            robot.waitUntil { screen.binding.progressBar.visibility == View.GONE }
            assertEquals("Updated: 1", ShadowToast.getTextOfLatestToast())
            // 2048 bytes show as 2.0 KB: 2048 / 1024 = 2.0, with one decimal place.
            assertEquals("geoip.dat · 2.0 KB", items(list)[1])
        } finally {
            // Stopping with delay 0 closes the server at once, even when an assertion has failed.
            server.stop(0)
        }
    }

    @Test
    fun userAssetUrlShowsTheStoredAssetAndDeletesItAfterAsking() {
        // The asset is stored as raw JSON under its ID, in the same store the URL editor reads
        // from.
        MmkvManager.assetStorage.value.encode("asset-1", "{\"remarks\":\"extra.dat\",\"url\":\"http://127.0.0.1:1/extra.dat\"}")
        val intent = Intent(robot.context, UserAssetUrlActivity::class.java).putExtra("assetId", "asset-1")
        val screen = Robolectric.buildActivity(UserAssetUrlActivity::class.java, intent).setup().get()
        assertEquals("extra.dat", screen.find<EditText>(R.id.et_asset_remarks).text.toString())
        screen.find<View>(R.id.btn_delete).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets pending work run before the finish and storage checks.
        robot.idle()
        assertTrue(screen.isFinishing)
        assertEquals(0, MmkvManager.assetStorage.value.allKeys().size)
    }
}
