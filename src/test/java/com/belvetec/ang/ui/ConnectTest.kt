/*
 * Tests the main screen's connect flow and its other controls. Each test resets process state and
 * starts the app through AppRobot, usually with one imported and selected server. It then taps the
 * connect button, switches or menu entries. AppRobot.connect() plays the system's part of
 * connecting and returns the service controller. Tests that connect destroy that controller
 * themselves, because Robolectric does not act on the app's stop request. Checks read the core's
 * config text, the screen's labels, recorded service and activity starts and the settings store.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.belvetec.ang.handler.MmkvManager
import com.netcat.vpn.R
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress

import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

import unnamed.CoreServiceManager

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Before
    fun reset() = resetProcessState()

    @Test
    fun connectRunsCoreWithServerConfigThenDisconnects() {
        val robot = startWithSelectedServer()
        val binding = robot.activity.binding
        val service = robot.connect()
        val config = CoreServiceManager.coreController.config
        // The config is compared as text, so the quoted key, colon and space must match the
        // generated JSON exactly.
        assertTrue(config.contains("\"address\": \"tokyo.example\"") && config.contains("\"port\": 443"))
        assertEquals("Connected", binding.tvConnectionStatus.text)
        assertEquals("Tokyo", binding.tvSelectedServer.text)
        assertEquals("Disconnect", binding.tvFabLabel.text)

        binding.fab.performClick()
        // The status changes as soon as the stop is requested, before the service has gone.
        assertEquals("Disconnecting…", binding.tvConnectionStatus.text)
        // The stop is only recorded. Destroying the controller does the teardown, and idling lets
        // the screen show the result.
        assertNotNull(shadowOf(robot.activity.application).nextStoppedService)
        service.destroy()
        robot.idle()
        assertFalse(CoreServiceManager.coreController.isRunning)
        assertEquals("Not connected", binding.tvConnectionStatus.text)
        assertEquals("Connect", binding.tvFabLabel.text)
    }

    @Test
    fun connectWithoutSelectedServerOpensServerList() {
        val robot = AppRobot().start()
        robot.activity.binding.fab.performClick()
        robot.idle()
        // Without a selected server no service is started; the server list is shown instead.
        assertNull(shadowOf(robot.activity.application).nextStartedService)
        assertEquals(View.VISIBLE, robot.activity.binding.layoutServers.visibility)
    }

    @Test
    fun connectionTestShowsDelayFromTestUrl() {
        // Port 0 binds a free port. The handler answers 204 with no body, since a length of -1
        // means no response body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/generate_204") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        try {
            // The test URL is stored before the app starts, so the screen reads this local
            // address.
            MmkvManager.encodeSettings(CoreServiceManager.PREF_DELAY_TEST_URL, "http://127.0.0.1:${server.address.port}/generate_204")
            val robot = startWithSelectedServer()
            val service = robot.connect()
            robot.activity.binding.layoutTest.performClick()
            assertEquals("Testing…", robot.activity.binding.tvTestState.text)
            // The delay result arrives from a background thread, so the label is polled until it
            // shows success.
            robot.waitUntil { robot.activity.binding.tvTestState.text.startsWith("Success: ") }
            service.destroy()
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound for later
            // tests.
            server.stop(0)
        }
    }

    @Test
    fun connectionTestWhileDisconnectedDoesNothing() {
        val robot = AppRobot().start()
        robot.activity.binding.layoutTest.performClick()
        robot.idle()
        // The empty label shows that no test was started.
        assertEquals("", robot.activity.binding.tvTestState.text)
    }

    @Test
    fun sessionStatsShowWhileConnectedAndResetOnDisconnect() {
        val robot = startWithSelectedServer()
        val binding = robot.activity.binding
        val service = robot.connect()
        // Advances the paused looper's clock by 2 seconds and runs the timer ticks due by then, so
        // the session time reads 00:02. No traffic flows, so the download stays 0 B.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("00:02", binding.tvSessionTime.text)
        assertEquals("0 B", binding.tvSessionDownload.text)
        binding.fab.performClick()
        service.destroy()
        robot.idle()
        assertEquals("00:00", binding.tvSessionTime.text)
    }

    @Test
    fun bypassRuRulesFollowSwitchAndReachConfig() {
        val robot = startWithSelectedServer()
        val binding = robot.activity.binding
        assertFalse(binding.switchBypassRu.isChecked)
        binding.switchBypassRu.performClick()
        assertEquals(robot.activity.getString(R.string.bypass_ru_hint_on), binding.tvBypassRuHint.text)
        // Turning the switch on adds exactly two routing rulesets whose remarks carry this prefix;
        // turning it off removes every one of them.
        assertEquals(2, MmkvManager.decodeRoutingRulesets()!!.count { it.remarks!!.startsWith("[NetCat-RU]") })
        robot.connect()
        // The rulesets reach the core only through the config built at connect time.
        assertTrue(CoreServiceManager.coreController.config.contains("geoip:ru"))

        binding.switchBypassRu.performClick()
        assertTrue(MmkvManager.decodeRoutingRulesets()!!.none { it.remarks!!.startsWith("[NetCat-RU]") })
    }

    @Test
    fun remoteIndexIsNotConfigured() {
        val binding = AppRobot().start().activity.binding
        assertFalse(binding.btnRefreshRemote.isEnabled)
        assertFalse(binding.btnSelectRemoteServer.isEnabled)
        assertEquals("No remote server list in this build", binding.tvRemoteHint.text)
    }

    @Test
    fun bottomNavigationSwitchesViewsAndOpensSettings() {
        val robot = AppRobot().start()
        val binding = robot.activity.binding
        robot.showServers()
        assertEquals(View.GONE, binding.layoutHome.visibility)
        assertEquals(R.id.nav_servers, binding.bottomNav.selectedItemId)
        binding.bottomNav.selectedItemId = R.id.nav_home
        robot.idle()
        assertEquals(View.VISIBLE, binding.layoutHome.visibility)
        binding.bottomNav.selectedItemId = R.id.nav_settings
        // Choosing settings starts SettingsActivity while the selection stays on home.
        assertEquals(SettingsActivity::class.java.name, shadowOf(robot.activity).nextStartedActivity.component!!.className)
        assertEquals(R.id.nav_home, binding.bottomNav.selectedItemId)
    }

    @Test
    fun languagePickerSavesChoiceAndRecreates() {
        val robot = AppRobot().start()
        robot.activity.binding.btnLanguage.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 2 in the language list stores "ru", and after a restart the activity's
        // resources use that locale.
        dialog.listView.performItemClick(null, 2, 2)
        robot.idle()
        assertEquals("ru", MmkvManager.decodeSettingsString("pref_language", null))
        robot.restart()
        assertEquals("ru", robot.activity.resources.configuration.locales[0].language)
    }

    @Test
    fun languageFallsBackToFirstWhenChoiceOutOfRange() {
        val robot = AppRobot().start()
        robot.activity.binding.btnLanguage.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The click handler is called directly with a position beyond its two choices; it then
        // stores the first entry.
        unnamed.DialogClickHandler2(3, arrayOf("auto", "en"), robot.activity).onClick(dialog, 5)
        assertEquals("auto", MmkvManager.decodeSettingsString("pref_language", null))
    }

    @Test
    fun otherActionsOfTheMainScreen() {
        val robot = AppRobot().start()
        val binding = robot.activity.binding
        binding.layoutCountryChip.performClick()
        robot.idle()
        assertEquals(View.VISIBLE, binding.layoutServers.visibility)

        assertEquals(View.VISIBLE, binding.layoutBootSplash.visibility)
        binding.layoutBootSplash.performClick()
        assertEquals(View.GONE, binding.layoutBootSplash.visibility)

        // The handler is built directly with index 0 and opens the plans page as an ACTION_VIEW
        // intent.
        unnamed.MainActivityClickHandler(robot.activity, 0).onClick(binding.root)
        val plans = shadowOf(robot.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, plans.action)
        assertEquals(Uri.parse("https://vpn.example/plans.html"), plans.data)

        binding.tvRoutingMode.performClick()
        assertEquals(NetCatGameAppsActivity::class.java.name, shadowOf(robot.activity).nextStartedActivity.component!!.className)

        binding.ivMapCat.performClick()
        // Tapping the map cat makes its text visible.
        assertEquals(View.VISIBLE, binding.tvCatMeow.visibility)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "ru")
    fun bypassRuDefaultsOnForRussianDeviceOnFirstRun() {
        val binding = AppRobot().start().activity.binding
        assertTrue(binding.switchBypassRu.isChecked)
        assertTrue(MmkvManager.decodeSettingsBool("netcat_first_run_done", false))
    }
}
