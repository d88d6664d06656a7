/*
 * Runs the proxy in onStartCommand. Unless the mode is proxy only, it builds the VPN interface
 * from the settings and keeps its descriptor in tun. It then starts the core through
 * CoreServiceManager and stops itself if that fails. onDestroy undoes both. routesOutside splits
 * the IPv4 space in halves to find the routes that leave the private ranges out.
 */
package com.belvetec.ang.service

import android.content.Intent
import android.net.ProxyInfo
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.belvetec.ang.handler.MmkvManager
import java.net.InetAddress
import unnamed.ConfigManager
import unnamed.CoreServiceManager

/**
 * The VPN service: opens the VPN interface as the settings give it and runs the core with the
 * selected server's config. In the mode "Proxy only" it runs the core alone.
 */
class NetCatVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!CoreServiceManager.isProxyOnly()) {
            // A failure to build the interface is only logged: tun stays null and the core is
            // still started. establish also returns null when the app is not prepared for VPN.
            tun = try {
                establishInterface()
            } catch (e: Exception) {
                Log.e("com.netcat.vpn", "Failed to establish the VPN interface", e)
                null
            }
        }
        if (!CoreServiceManager.startCore(this)) {
            stopSelf()
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    private fun establishInterface(): ParcelFileDescriptor? {
        val builder = Builder().setSession(getString(com.netcat.vpn.R.string.app_name))
            .setMtu(MmkvManager.decodeSettingsString("pref_vpn_mtu", null)?.toIntOrNull() ?: 1500)
        val addresses = resources.getStringArray(com.netcat.vpn.R.array.vpn_interface_address)
        // An unset or out-of-range index falls back to the first entry. Each entry must be written
        // as address/prefix length.
        val address = addresses.getOrElse(MmkvManager.decodeSettingsString("pref_vpn_interface_address_config_index", null)
            ?.toIntOrNull() ?: 0) { addresses[0] }
        builder.addAddress(InetAddress.getByName(address.substringBefore("/")), address.substringAfter("/").toInt())
        // "Bypass" (index 1) routes the private ranges outside the VPN.
        if (MmkvManager.decodeSettingsString("pref_vpn_bypass_lan", null) == "1") {
            routesOutside(PRIVATE_RANGES, 0L, 0).forEach { (network, prefix) -> builder.addRoute(ipv4(network), prefix) }
        } else {
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0)
        }
        ConfigManager.vpnDnsServers().forEach { builder.addDnsServer(InetAddress.getByName(it)) }
        if (MmkvManager.decodeSettingsBool("pref_append_http_proxy", false)) {
            builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", ConfigManager.HTTP_PORT))
        }
        return builder.establish()
    }

    override fun onDestroy() {
        // The core is stopped before the interface descriptor is closed and cleared.
        CoreServiceManager.stopCore(this)
        tun?.close()
        tun = null
        super.onDestroy()
    }

    private companion object {
        // 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16, as network and prefix length
        val PRIVATE_RANGES = listOf(0x0A000000L to 8, 0xAC100000L to 12, 0xC0A80000L to 16)

        /** The IPv4 networks that cover the network [network]/[prefix] less the [excluded] ones. */
        fun routesOutside(excluded: List<Pair<Long, Int>>, network: Long, prefix: Int): List<Pair<Long, Int>> {
            // A range counts as inside when it and the network agree on their first min(prefix,
            // exPrefix) bits. At prefix 0 the shift is 32, so every 32-bit range is inside.
            val inside = excluded.filter { (ex, exPrefix) -> ex ushr (32 - minOf(prefix, exPrefix)) == network ushr (32 - minOf(prefix, exPrefix)) }
            return when {
                inside.isEmpty() -> listOf(network to prefix)
                // An excluded range at least as wide as the network covers all of it, so nothing
                // is routed. Recursion stops at the longest excluded prefix.
                inside.any { it.second <= prefix } -> emptyList()
                else -> routesOutside(inside, network, prefix + 1) + routesOutside(inside, network or (1L shl (31 - prefix)), prefix + 1)
            }
        }

        /**
         * Bytes are taken most significant first, so 0xC0A80000 gives 192.168.0.0.
         */
        fun ipv4(address: Long): InetAddress =
            InetAddress.getByAddress(ByteArray(4) { (address ushr (24 - 8 * it)).toByte() })
    }
}
