package com.belvetec.ang.service

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import java.net.InetAddress
import unnamed.CoreServiceManager

/** The VPN service: opens the VPN interface and runs the core with the selected server's config. */
class NetCatVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        tun = try {
            Builder().setSession(getString(com.netcat.vpn.R.string.app_name)).setMtu(1500)
                .addAddress(InetAddress.getByName("10.10.14.1"), 30).addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName("1.1.1.1")).establish()
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to establish the VPN interface", e)
            null
        }
        if (!CoreServiceManager.startCore(this)) {
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        CoreServiceManager.stopCore(this)
        tun?.close()
        tun = null
        super.onDestroy()
    }
}
