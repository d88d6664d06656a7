/*
 * Robolectric tests that change preferences through the settings screen, connect, and then check
 * two results: the VPN interface that was built and the core's JSON config. ShadowVpnBuilder
 * replaces VpnService.Builder.establish so that it records the builder. Tests then read the
 * builder's private fields mConfig, mAddresses and mRoutes by reflection. The core config is
 * parsed from CoreServiceManager.coreController.config. The recorded builder lives in a static
 * field, so it is cleared before every test.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.net.LinkAddress
import android.net.RouteInfo
import android.net.VpnService
import android.os.ParcelFileDescriptor

import androidx.preference.CheckBoxPreference

import com.android.internal.net.VpnConfig
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.service.NetCatVpnService
import com.google.gson.JsonParser
import com.netcat.vpn.R

import java.net.InetAddress

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

import unnamed.CoreServiceManager

/** The host's VPN interface: keeps the builder that the app established, as the system would take it. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * Robolectric injects the real Builder this shadow belongs to, which is what establish
     * records.
     */
    @RealObject
    lateinit var builder: VpnService.Builder

    @Implementation
    fun establish(): ParcelFileDescriptor? {
        established = builder
        // No descriptor is returned, so tests can check only what the app set on the builder.
        return null
    }

    companion object {
        /**
         * This is static and shared by every test in the JVM, which is why reset sets it back to
         * null.
         */
        var established: VpnService.Builder? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class SettingsApplyTest {
    @Before
    fun reset() {
        resetProcessState()
        ShadowVpnBuilder.established = null
    }

    private val servers = "vless://id-1@tokyo.example:443#Tokyo\ntrojan://pw@paris.example:443#Paris"

    @Test
    fun connectionSettingsReachTheInterfaceAndTheConfig() {
        val robot = startWithSelectedServer(servers)
        robot.openSettings().apply {
            text("pref_vpn_mtu", "1380")
            text("pref_vpn_dns", "9.9.9.9, 8.8.4.4")
            pick("pref_vpn_interface_address_config_index", "1")
            pick("pref_vpn_bypass_lan", "1")
            check("pref_append_http_proxy")
            check("pref_mux_enabled")
            text("pref_mux_concurrency", "16")
            check("pref_fragment_enabled")
            check("pref_local_dns_enabled")
            check("pref_fake_dns_enabled")
        }
        robot.connect()

        val builder = ShadowVpnBuilder.established!!
        // mConfig is the builder's private VpnConfig, which holds the MTU, the DNS servers and the
        // HTTP proxy set on it.
        val vpn = ReflectionHelpers.getField<VpnConfig>(builder, "mConfig")
        assertEquals(1380, vpn.mtu)
        assertEquals(listOf("9.9.9.9", "8.8.4.4"), vpn.dnsServers)
        assertEquals(listOf(LinkAddress("172.31.0.1/30")), ReflectionHelpers.getField<List<LinkAddress>>(builder, "mAddresses"))
        assertEquals("127.0.0.1", vpn.proxyInfo.host)
        assertEquals(10809, vpn.proxyInfo.port)
        // The private ranges stay outside the VPN; every other address goes through it.
        val routes = ReflectionHelpers.getField<List<RouteInfo>>(builder, "mRoutes")
        // An address is routed when any route's destination prefix contains it.
        fun routed(address: String) = routes.any { it.destination.contains(InetAddress.getByName(address)) }
        assertTrue(listOf("8.8.8.8", "11.0.0.1", "172.32.0.1", "192.167.255.255", "223.1.1.1").all(::routed))
        assertFalse(listOf("10.1.2.3", "172.16.0.1", "172.31.255.254", "192.168.1.1").any(::routed))

        val config = JsonParser.parseString(CoreServiceManager.coreController.config).asJsonObject
        val proxy = config.outbound("proxy")
        assertEquals(16, proxy.getAsJsonObject("mux").get("concurrency").asInt)
        // The proxy outbound dials through the outbound tagged "fragment", and that outbound
        // fragments "tlshello" packets.
        assertEquals("fragment", proxy.getAsJsonObject("streamSettings").getAsJsonObject("sockopt").get("dialerProxy").asString)
        assertEquals("tlshello", config.outbound("fragment")
            .getAsJsonObject("settings").getAsJsonObject("fragment").get("packets").asString)
        val inbounds = config.getAsJsonArray("inbounds").map { it.asJsonObject }
        assertEquals(10809, inbounds.first { it.get("tag").asString == "http" }.get("port").asInt)
        assertEquals("9.9.9.9", inbounds.first { it.get("tag").asString == "dns-in" }.getAsJsonObject("settings").get("address").asString)
        // With local and fake DNS both on, the DNS list is fakedns followed by the VPN DNS servers
        // in order. The first routing rule sends traffic to dns-out.
        assertEquals("[\"fakedns\",\"9.9.9.9\",\"8.8.4.4\"]", config.getAsJsonObject("dns").get("servers").toString())
        assertEquals("dns-out", config.getAsJsonObject("routing").getAsJsonArray("rules")[0].asJsonObject.get("outboundTag").asString)
    }

    @Test
    fun defaultsAndSwitchesOffLeaveThePlainInterfaceAndConfig() {
        val robot = startWithSelectedServer(servers)
        // Fake DNS is stored, but without local DNS it does not apply.
        MmkvManager.encodeSettings("pref_fake_dns_enabled", true)
        // The concurrency is stored, but mux stays off, so 400 finds no mux anywhere in the
        // config.
        MmkvManager.encodeSettings("pref_mux_concurrency", "16")
        robot.connect()
        val builder = ShadowVpnBuilder.established!!
        val vpn = ReflectionHelpers.getField<VpnConfig>(builder, "mConfig")
        assertEquals(1500, vpn.mtu)
        assertEquals(listOf("1.1.1.1"), vpn.dnsServers)
        assertEquals(listOf(LinkAddress("10.10.14.1/30")), ReflectionHelpers.getField<List<LinkAddress>>(builder, "mAddresses"))
        assertEquals(listOf("0.0.0.0/0"), ReflectionHelpers.getField<List<RouteInfo>>(builder, "mRoutes").map { it.destination.toString() })
        assertNull(vpn.proxyInfo)
        val config = JsonParser.parseString(CoreServiceManager.coreController.config).asJsonObject
        // Only the socks inbound and the proxy, direct and block outbounds remain.
        assertEquals(listOf("socks"), config.getAsJsonArray("inbounds").map { it.asJsonObject.get("tag").asString })
        assertEquals(listOf("proxy", "direct", "block"), config.getAsJsonArray("outbounds").map { it.asJsonObject.get("tag").asString })
        assertFalse(config.has("dns") || config.has("fakedns") || config.toString().contains("mux"))
    }

    @Test
    fun proxyOnlyConnectsTheCoreWithoutTheVpn() {
        // In the mode VPN the system would ask for the VPN.
        ShadowVpnService.setPrepareResult(Intent(VpnService.SERVICE_INTERFACE))
        // The prepare result set above means the VPN permission is not yet granted. If proxy-only
        // mode still asked for it, 412 would see a started activity.
        val robot = startWithSelectedServer(servers)
        robot.openSettings().pick("pref_mode", "Proxy only")
        // The notification permission was asked at the start.
        shadowOf(robot.activity).nextStartedActivityForResult
        // The notification request has already been taken off the queue, so anything found at 412
        // would come from the fab.
        robot.activity.binding.fab.performClick()
        assertNull(shadowOf(robot.activity).nextStartedActivityForResult)
        val intent = shadowOf(robot.activity.application).nextStartedService
        // Robolectric only records the service start, so the test builds the service from that
        // intent and runs onStartCommand itself.
        val service = Robolectric.buildService(NetCatVpnService::class.java, intent).create().startCommand(0, 1)
        robot.idle()
        assertTrue(CoreServiceManager.coreController.isRunning)
        // The core runs, but establish was never called, so no VPN interface exists.
        assertNull(ShadowVpnBuilder.established)
        assertEquals("Connected", robot.activity.binding.tvConnectionStatus.text)
        service.destroy()
    }

    @Test
    fun russianSitesDirectIsTheMainScreensBypassSwitch() {
        val robot = startWithSelectedServer(servers)
        assertFalse(robot.activity.binding.switchBypassRu.isChecked)
        robot.openSettings().check("pref_ru_sites_direct")
        // Checking the preference adds two routing rulesets whose remarks carry the "[NetCat-RU]"
        // prefix.
        assertEquals(2, MmkvManager.decodeRoutingRulesets()!!.count { it.remarks!!.startsWith("[NetCat-RU]") })
        // Pause and resume make the main screen read the setting again, which is how its switch
        // picks up the change.
        robot.controller.pause().resume()
        assertTrue(robot.activity.binding.switchBypassRu.isChecked)

        // The switch works in the other direction too: clicking it turns the settings preference
        // off.
        robot.activity.binding.switchBypassRu.performClick()
        assertFalse(robot.openSettings().findPreference<CheckBoxPreference>("pref_ru_sites_direct")!!.isChecked)
    }

    @Test
    fun homeShowsTheServerPickedInTheList() {
        val robot = startWithSelectedServer(servers)
        assertEquals("Tokyo", robot.activity.binding.tvSelectedServer.text)
        // Selecting Paris in the list and going back to home changes the selected server label
        // there.
        robot.showServers().row("Paris").view(R.id.info_container).performClick()
        robot.activity.binding.bottomNav.selectedItemId = R.id.nav_home
        assertEquals("Paris", robot.activity.binding.tvSelectedServer.text)
    }
}
