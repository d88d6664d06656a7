/*
 * Tests for subscription updates, started from the servers menu or by WorkManager, against a local
 * HttpServer on a free loopback port. The server records every request as its path plus its
 * User-agent header, so tests can check what was fetched and with which agent. /plain serves the
 * three links one per line, and /base64 serves the same text Base64-encoded. JUnit builds a new
 * instance for each test, so each test gets its own server and request list, and the server is
 * stopped in @After.
 */
package com.belvetec.ang.ui

import android.util.Base64
import android.view.View

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SubscriptionUpdater
import com.netcat.vpn.R
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.ServerSocket

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdateTest {
    private val links = "vless://id-1@tokyo.example:443#Tokyo%20jp\nvless://id-2@osaka.example:443#Osaka%20jp\ntrojan://pw@paris.example:443#Paris%20fr"
    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        fun serve(path: String, body: String) = createContext(path) {
            requests += path + " " + it.requestHeaders.getFirst("User-agent")
            val bytes = body.toByteArray()
            // The content length is sent up front because the body is fully built in memory.
            it.sendResponseHeaders(200, bytes.size.toLong())
            it.responseBody.use { out -> out.write(bytes) }
        }
        serve("/plain", links)
        // Base64.DEFAULT wraps lines, so the update must decode Base64 that contains line breaks.
        serve("/base64", Base64.encodeToString(links.toByteArray(), Base64.DEFAULT))
        start()
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun subscription(id: String, item: SubscriptionItem) = MmkvManager.saveSubscription(id, item)

    private fun servers(subId: String) = MmkvManager.decodeServerList(subId).map { MmkvManager.getProfile(it)!!.remarks }

    @Before
    fun reset() = resetProcessState()

    @After
    fun stop() = server.stop(0)

    private fun AppRobot.updateFromMenu(): AppRobot {
        showServers()
        shadowOf(activity).clickMenuItem(R.id.sub_update)
        // The update counts as finished once the progress bar stops being visible.
        waitUntil { activity.binding.progressBar.visibility != View.VISIBLE }
        return this
    }

    @Test
    fun menuUpdateFillsTheSubscriptionsFromTheirUrls() {
        // The filter "jp$" keeps remarks that end in jp, so Paris fr is dropped. The "Updated: 5"
        // toast is 2 from plain plus 3 from b64. allowInsecureUrl is set because the URLs are
        // plain http; see 528 and 535.
        subscription("plain", SubscriptionItem("Plain", url("/plain"), filter = "jp$", userAgent = "Agent/1", allowInsecureUrl = true))
        subscription("b64", SubscriptionItem("Base64", url("/base64"), allowInsecureUrl = true))
        val robot = AppRobot().start().updateFromMenu()
        assertEquals("Updated: 5", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Tokyo jp", "Osaka jp"), servers("plain"))
        assertEquals(listOf("Tokyo jp", "Osaka jp", "Paris fr"), servers("b64"))
        // The first tab is the base64 subscription's.
        assertEquals(listOf("Tokyo jp", "Osaka jp", "Paris fr"), robot.rowNames())
        // The subscription's userAgent is sent as the request's User-agent header.
        assertTrue(requests.contains("/plain Agent/1"))
        assertTrue(MmkvManager.getSubscription("plain")!!.lastUpdated > 0)
    }

    @Test
    fun refusedOrFailedFetchKeepsTheServersAndDisabledIsSkipped() {
        val closedPort = ServerSocket(0).use { it.localPort }
        subscription("insecure", SubscriptionItem("Insecure", url("/plain")))
        subscription("down", SubscriptionItem("Down", "http://127.0.0.1:$closedPort/plain", allowInsecureUrl = true))
        subscription("off", SubscriptionItem("Off", url("/plain"), enabled = false, allowInsecureUrl = true))
        AngConfigManager.importBatchConfig("trojan://pw@old.example:443#Old", "insecure", true)
        AppRobot().start().updateFromMenu()
        // Trace: the insecure subscription has no allowInsecureUrl and is refused without a
        // request, and "down" has nothing listening on its port, so failed is 2. "off" is
        // disabled, so skipped is 1.
        assertEquals("Servers: 0; subscriptions updated: 0, failed: 2, skipped: 1", ShadowToast.getTextOfLatestToast())
        // A failed update keeps the servers already stored for that subscription.
        assertEquals(listOf("Old"), servers("insecure"))
        assertTrue(requests.isEmpty())
    }

    @Test
    fun periodicWorkUpdatesTheAutoUpdateSubscriptionsWhileTheSwitchIsOn() {
        val context = AppRobot().context
        // The synchronous executor runs the worker inline when its period is met, so the servers
        // are stored before 552 checks them.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        subscription("auto", SubscriptionItem("Auto", url("/plain"), autoUpdate = true, allowInsecureUrl = true))
        subscription("manual", SubscriptionItem("Manual", url("/base64"), allowInsecureUrl = true))
        val settings = AppRobot().start().openSettings()
        settings.text("pref_auto_update_interval", "60")
        settings.check("pref_auto_update_subscription")

        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(SubscriptionUpdater.WORK_NAME).get().single() }
        val info = work()
        // The interval setting is in minutes: 60 becomes 60 × 60,000 = 3,600,000 ms.
        assertEquals(60 * 60_000L, info.periodicityInfo!!.repeatIntervalMillis)
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(info.id)
        assertEquals(3, servers("auto").size)
        // Only subscriptions with autoUpdate are refreshed by the periodic work.
        assertEquals(emptyList<String>(), servers("manual"))

        // Checking the preference again turns it off, which cancels the unique periodic work.
        settings.check("pref_auto_update_subscription")
        assertEquals(WorkInfo.State.CANCELLED, work().state)
    }
}
