/*
 * Robolectric tests for the server list screen that check both the rows it shows and what
 * MmkvManager stores. Each test puts servers in place in one of two ways. It imports links through
 * the UI clipboard path, or it calls AngConfigManager.importBatchConfig before the activity
 * starts, so the first render already shows them. Rows are found by remark name and their child
 * views by id. After each action the test calls idle or waitUntil so queued and background work
 * finishes before it asserts. MmkvManager.decodeServerList("") returns ids in import order, which
 * tests destructure to tell servers apart.
 */
package com.belvetec.ang.ui

import android.app.AlertDialog as PlatformDialog
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import unnamed.ConfigManager

@RunWith(RobolectricTestRunner::class)
class ServersTest {
    /**
     * Several tests assert an empty store or an exact server count, so anything left by an earlier
     * test would break them.
     */
    @Before
    fun reset() = resetProcessState()

    /**
     * The fragment "Tokyo%20jp" is percent-decoded into the remark "Tokyo jp", yet shareConfig
     * must give back this exact encoded string.
     */
    private val tokyo = "vless://id-1@tokyo.example:443?type=ws&security=tls#Tokyo%20jp"
    /**
     * Plain trojan link with no query; it is imported second, so it is index 1 in
     * decodeServerList("").
     */
    private val paris = "trojan://secret@paris.example:8443#Paris"

    /**
     * Goes through the clipboard import, so the import toast and the list refresh are exercised.
     * The two links on separate lines give the rows Tokyo jp, then Paris.
     */
    private fun startWithServers(): AppRobot = AppRobot().start().showServers().importFromClipboard("$tokyo\n$paris")

    @Test
    fun importedServersAreListedAndKeptAcrossRestart() {
        val robot = startWithServers()
        assertEquals(listOf("Tokyo jp", "Paris"), robot.rowNames())
        assertEquals("Imported 2 servers, skipped 0 lines", ShadowToast.getTextOfLatestToast())

        // After the restart the list can only come from what was written to the store, so this
        // checks that servers persist.
        robot.restart().showServers()
        assertEquals(listOf("Tokyo jp", "Paris"), robot.rowNames())
        // The subtitle is "<n> servers" with no singular form, as the one-server cases at 181 and
        // 244 expect.
        assertEquals("2 servers", robot.activity.supportActionBar!!.subtitle)
    }

    @Test
    fun importOfTextWithoutServersReportsFailure() {
        // No line has a known scheme, so the toast says "Failure" instead of giving counts, and
        // nothing is stored.
        AppRobot().start().showServers().importFromClipboard("not a server")
        assertEquals("Failure", ShadowToast.getTextOfLatestToast())
        assertTrue(MmkvManager.getAllServers().isEmpty())
    }

    @Test
    fun importSkipsBlankLinesUnknownSchemesAndBadPorts() {
        val (count, skipped) = AngConfigManager.importBatchConfig(
            "\n$tokyo\n\nfoo://x@host:1#A\nvless://id@host:99999#B\nvless://id@host:abc#C\n", "", true)
        assertEquals(1, count)
        assertEquals(3, skipped)
        // Whitespace-only input gives (0, 0): nothing is imported and nothing is counted as
        // skipped.
        assertEquals(Pair(0, 0), AngConfigManager.importBatchConfig("   ", "", true))
    }

    @Test
    fun shadowsocksKeepsMethodApartFromPassword() {
        // The user part is "method:password" encoded as URL-safe Base64 with no padding or
        // wrapping. It is the other ss form beside the plain text one at 73.
        val base64User = Base64.encodeToString("aes-256-gcm:secret".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val plain = "ss://chacha20-ietf-poly1305:pass@ss.example:8388#Plain"
        AngConfigManager.importBatchConfig("ss://$base64User@ss.example:8388#B64\n$plain", "", true)
        val (b64Id, plainId) = MmkvManager.decodeServerList("")
        // The generated config must carry "secret" as the password and "aes-256-gcm" as the
        // method, not the whole "method:password" in one field.
        val config = ConfigManager.getFullContent(RuntimeEnvironment.getApplication(), b64Id).content
        assertTrue(config.contains("\"password\": \"secret\"") && config.contains("\"method\": \"aes-256-gcm\""))
        // The plain ss link must come back from shareConfig unchanged.
        assertEquals(plain, AngConfigManager.shareConfig(plainId))
    }

    @Test
    fun shareConfigGivesTheLinkBackAndCustomConfigAsJson() {
        AngConfigManager.importBatchConfig(tokyo, "", true)
        // JSON input is stored as a custom config whose remarks come from the "remarks" key.
        AngConfigManager.importBatchConfig("""{"remarks":"Mine","outbounds":[{"settings":{"vnext":[{"address":"1.2.3.4","port":443}]}}]}""", "", true)
        val (link, custom) = MmkvManager.decodeServerList("")
        assertEquals(tokyo, AngConfigManager.shareConfig(link))
        val profile = MmkvManager.getProfile(custom)!!
        assertEquals(ConfigType.CUSTOM, profile.configType)
        assertEquals("Mine", profile.remarks)
        assertEquals("1.2.3.4:443", AngConfigManager.generateDescription(profile))
        // A custom config is shared as its JSON text, not as a link.
        assertTrue(AngConfigManager.shareConfig(custom).startsWith("{\"remarks\":\"Mine\""))
    }

    @Test
    fun oneTabPerSubscriptionWithItsServers() {
        MmkvManager.saveSubscription("a", SubscriptionItem(remarks = "First"))
        MmkvManager.saveSubscription("b", SubscriptionItem(remarks = "Second"))
        AngConfigManager.importBatchConfig(tokyo, "a", true)
        AngConfigManager.importBatchConfig(paris, "b", true)
        val robot = AppRobot().start().showServers()
        val tabs = robot.activity.binding.tabGroup
        // There is one tab per subscription, in the order they were saved. The list shows only the
        // first tab's servers, so only Tokyo jp appears.
        assertEquals(listOf("First", "Second"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Tokyo jp"), robot.rowNames())
    }

    @Test
    fun rowShowsNameTypeFlagAndDelay() {
        val robot = startWithServers()
        // The delay is written straight to the store, so the model is reloaded and the looper
        // idled before the row can show it.
        MmkvManager.encodeServerTestDelayMillis(MmkvManager.decodeServerList("")[0], 120)
        robot.activity.mainViewModel.reloadServers()
        robot.idle()
        val row = robot.row("Tokyo jp")
        assertEquals("VLESS", row.textOf(R.id.tv_type))
        assertEquals("\uD83C\uDDEF\uD83C\uDDF5", row.textOf(R.id.tv_country_flag))
        assertEquals("120ms", row.textOf(R.id.tv_test_result))
        // The statistics column shows the server's host:port from the link.
        assertEquals("tokyo.example:443", row.textOf(R.id.tv_statistics))
    }

    @Test
    fun tapSelectsServerAndMarksRow() {
        val robot = startWithServers()
        // Tapping the row's info area selects the server. Paris is index 1, so its id must become
        // the selected one.
        robot.row("Paris").view(R.id.info_container).performClick()
        robot.idle()
        assertEquals(MmkvManager.decodeServerList("")[1], MmkvManager.getSelectedServer())
        // Only the selected row gets a background on its indicator.
        assertNotNull(robot.row("Paris").view(R.id.layout_indicator).background)
        assertNull(robot.row("Tokyo jp").view(R.id.layout_indicator).background)
    }

    @Test
    fun shareCopiesLinkOrShowsQrCode() {
        val robot = startWithServers()
        robot.row("Tokyo jp").view(R.id.layout_share).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the share dialog copies the link to the clipboard.
        dialog.listView.performItemClick(null, 1, 1)
        robot.idle()
        assertEquals(tokyo, robot.clipboard())

        // A new dialog opens, so it is looked up again. Item 0 shows the QR code in a dialog
        // holding iv_qcode.
        robot.row("Tokyo jp").view(R.id.layout_share).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        robot.idle()
        val qr = ShadowDialog.getLatestDialog().findViewById<android.widget.ImageView>(R.id.iv_qcode)!!
        assertNotNull(qr.drawable)
    }

    @Test
    fun editOpensEditorOfConfigTypeWithExtras() {
        val robot = startWithServers()
        robot.row("Paris").view(R.id.layout_edit).performClick()
        // The edit tap starts ServerActivity with the server's guid and its config type (TROJAN
        // for the paris link). subscriptionId is "" because the server belongs to no subscription.
        val intent: Intent = shadowOf(robot.activity).nextStartedActivity
        assertEquals(ServerActivity::class.java.name, intent.component!!.className)
        assertEquals(MmkvManager.decodeServerList("")[1], intent.getStringExtra("guid"))
        assertEquals(ConfigType.TROJAN.value, intent.getIntExtra("createConfigType", 0))
        assertEquals("", intent.getStringExtra("subscriptionId"))
    }

    @Test
    fun removeIsRefusedForSelectedAndAsksWhenConfirmSet() {
        val robot = startWithServers()
        val (tokyoId, parisId) = MmkvManager.decodeServerList("")
        // The selected server cannot be removed: the toast refuses and its profile stays.
        MmkvManager.setSelectServer(tokyoId)
        robot.row("Tokyo jp").view(R.id.layout_remove).performClick()
        assertEquals(robot.activity.getString(R.string.toast_action_not_allowed), ShadowToast.getTextOfLatestToast())
        assertNotNull(MmkvManager.getProfile(tokyoId))

        // With pref_confirm_remove on, tapping remove only opens a dialog. Paris is still stored
        // until the positive button is clicked.
        MmkvManager.encodeSettings("pref_confirm_remove", true)
        robot.row("Paris").view(R.id.layout_remove).performClick()
        assertNotNull(MmkvManager.getProfile(parisId))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformDialog.BUTTON_POSITIVE).performClick()
        robot.idle()
        assertNull(MmkvManager.getProfile(parisId))
        assertEquals(listOf("Tokyo jp"), robot.rowNames())
    }

    @Test
    fun removeWithoutConfirmationDropsServerAtOnce() {
        val robot = startWithServers()
        // Without the confirm setting, remove takes effect at once, and the row, the stored list
        // and the subtitle all drop to one.
        robot.row("Tokyo jp").view(R.id.layout_remove).performClick()
        robot.idle()
        assertEquals(listOf("Paris"), robot.rowNames())
        assertEquals(1, MmkvManager.decodeServerList("").size)
        assertEquals("1 servers", robot.activity.supportActionBar!!.subtitle)
        robot.row("Paris").view(R.id.layout_remove).performClick()
        // Removing the last server switches the fragment to its empty layout.
        assertEquals(View.VISIBLE, robot.fragment().binding.layoutEmptyServers.visibility)
    }

    @Test
    fun moreMenuOffersActionsAndCustomGetsShortMenu() {
        // Double column display is switched on before the activity starts, so the rows are laid
        // out in that mode.
        MmkvManager.encodeSettings("pref_double_column_display", true)
        AngConfigManager.importBatchConfig(paris, "", true)
        AngConfigManager.importBatchConfig("""{"remarks":"Mine"}""", "", true)
        val robot = AppRobot().start().showServers()
        robot.row("Paris").view(R.id.layout_more).performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // A link-based server's more menu has five entries, and entry 3 opens ServerActivity.
        assertEquals(5, menu.listView.adapter.count)
        menu.listView.performItemClick(null, 3, 3)
        assertEquals(ServerActivity::class.java.name, shadowOf(robot.activity).nextStartedActivity.component!!.className)

        robot.row("Mine").view(R.id.layout_more).performClick()
        val short = ShadowDialog.getLatestDialog() as AlertDialog
        // A custom config's menu has one entry, which copies its JSON. The copy finishes in the
        // background, so the test waits for the "Success" toast before reading the clipboard.
        assertEquals(1, short.listView.adapter.count)
        short.listView.performItemClick(null, 0, 0)
        robot.waitUntil { ShadowToast.getTextOfLatestToast() == "Success" }
        assertEquals("{\"remarks\":\"Mine\"}", robot.clipboard())
    }

    @Test
    fun dragReorderIsSavedWithSubscription() {
        MmkvManager.saveSubscription("a", SubscriptionItem(remarks = "First"))
        AngConfigManager.importBatchConfig("$tokyo\n$paris", "a", true)
        val robot = AppRobot().start().showServers()
        // Moving item 0 to position 1 swaps the two servers, giving Paris, then Tokyo jp.
        robot.fragment().adapter.onItemMove(0, 1)
        // Position 2 is the footer: a move onto it leaves the order as it is.
        robot.fragment().adapter.onItemMove(1, 2)
        robot.idle()
        // The new order is saved to subscription "a"'s list, not only shown on screen.
        assertEquals(listOf("Paris", "Tokyo jp"), MmkvManager.decodeServerList("a").map { MmkvManager.getProfile(it)!!.remarks })
        assertEquals(listOf("Paris", "Tokyo jp"), robot.rowNames())
    }

    @Test
    fun emptyListShowsSignInPromptWithTrial() {
        // With no servers, the list and its refresh layout are hidden. The empty layout shows the
        // sign-in title and the trial button but not the import button.
        val robot = AppRobot().start().showServers()
        val binding = robot.fragment().binding
        assertEquals(View.VISIBLE, binding.layoutEmptyServers.visibility)
        assertEquals(View.GONE, binding.refreshLayout.visibility)
        assertEquals(robot.activity.getString(R.string.servers_empty_sign_in_title), binding.tvEmptyTitle.text)
        assertEquals(View.VISIBLE, binding.btnEmptyTrial.visibility)
        assertEquals(View.GONE, binding.btnEmptyImport.visibility)
    }

    @Test
    fun filterMatchesRegexOrPlainTextAndCounts() {
        val robot = startWithServers()
        val model = robot.activity.mainViewModel
        // "^par" is used as a regex, and it matches "Paris" despite the capital P, so matching
        // ignores case. countServers counts only the filtered servers.
        model.filterText = "^par"
        model.reloadServers()
        robot.idle()
        assertEquals(listOf("Paris"), robot.rowNames())
        assertEquals(1, model.countServers())
        // The "+" in the fragment is kept as "+", not turned into a space, as the row name "A+B"
        // shows.
        AngConfigManager.importBatchConfig("socks://u@h.example:1080#A+B", "", true)
        // "+" alone is not a valid Java regex, so the filter falls back to a plain text match, and
        // only "A+B" contains it.
        model.filterText = "+"
        model.reloadServers()
        robot.idle()
        assertEquals(listOf("A+B"), robot.rowNames())
        assertEquals("1 servers", robot.activity.supportActionBar!!.subtitle)
    }

    @Test
    fun sortByDelayPutsUnmeasuredLast() {
        val robot = startWithServers()
        AngConfigManager.importBatchConfig("socks://u@third.example:1080#Third", "", true)
        // Delays: Third 50, Tokyo 300, Paris -1. Sorting by test results orders ascending with -1
        // treated as unmeasured and placed last: Third, Tokyo jp, Paris.
        val (tokyoId, parisId, thirdId) = MmkvManager.decodeServerList("")
        MmkvManager.encodeServerTestDelayMillis(thirdId, 50)
        MmkvManager.encodeServerTestDelayMillis(tokyoId, 300)
        MmkvManager.encodeServerTestDelayMillis(parisId, -1)
        shadowOf(robot.activity).clickMenuItem(R.id.sort_by_test_results)
        robot.idle()
        assertEquals(listOf("Third", "Tokyo jp", "Paris"), robot.rowNames())
    }

    @Test
    fun delayTestMeasuresReachableServersAndMarksOthersRed() {
        // A real listening socket on loopback stands for a reachable server. closedPort comes from
        // binding a socket and closing it at once, so nothing listens on that port.
        java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { open ->
            val closedPort = java.net.ServerSocket(0).use { it.localPort }
            AngConfigManager.importBatchConfig("socks://u@127.0.0.1:${open.localPort}#Open\nsocks://u@127.0.0.1:$closedPort#Closed", "", true)
            val robot = AppRobot().start().showServers()
            shadowOf(robot.activity).clickMenuItem(R.id.ping_all)
            // The ping runs in the background, so the test waits until both rows show a result.
            robot.waitUntil { robot.row("Closed").textOf(R.id.tv_test_result).isNotEmpty() && robot.row("Open").textOf(R.id.tv_test_result).isNotEmpty() }
            assertTrue(robot.row("Open").textOf(R.id.tv_test_result).endsWith("ms"))
            // The unreachable server shows "-1ms" in colorPingRed.
            assertEquals("-1ms", robot.row("Closed").textOf(R.id.tv_test_result))
            assertEquals(robot.activity.getColor(R.color.colorPingRed), robot.row("Closed").findViewById<TextView>(R.id.tv_test_result)!!.currentTextColor)
        }
    }
}
