/*
 * Owns the single core controller and the running service's context. startCore builds the selected
 * server's config, registers a receiver for service messages and starts the core loop. The core's
 * startup and shutdown, start failures and delay results all reach the screen as sendMsg2UI
 * broadcasts limited to this app.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.service.NetCatVpnService
import java.io.Serializable
import libv2ray.CoreCallbackHandler
import libv2ray.CoreController

/**
 * Starts and stops the VPN service and its core, and carries the messages between the service
 * (action com.netcat.vpn.action.service) and the screen (action com.netcat.vpn.action.activity).
 */
object CoreServiceManager {
    const val ACTION_SERVICE = "com.netcat.vpn.action.service"
    const val ACTION_ACTIVITY = "com.netcat.vpn.action.activity"
    const val MSG_MEASURE_DELAY = 6
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_START_FAILURE = 32
    const val MSG_STATE_STOP_SUCCESS = 41
    const val MSG_MEASURE_DELAY_SUCCESS = 61
    const val MSG_MEASURE_DELAY_FAILURE = 62
    const val PREF_DELAY_TEST_URL = "pref_delay_test_url"
    const val DEFAULT_DELAY_TEST_URL = "https://www.gstatic.com/generate_204"

    /**
     * Context of the service that last started the core; the core callbacks broadcast through it,
     * so they stay silent while it is null.
     */
    private var service: Context? = null

    @JvmField
    val coreController = CoreController(object : CoreCallbackHandler {
        override fun startup(): Long {
            service?.let { sendMsg2UI(it, MSG_STATE_START_SUCCESS, "") }
            return 0
        }

        override fun shutdown(): Long {
            service?.let { sendMsg2UI(it, MSG_STATE_STOP_SUCCESS, "") }
            return 0
        }

        override fun onEmitStatus(status: Long, message: String): Long {
            Log.i("com.netcat.vpn", message)
            return 0
        }
    })

    // The service's side of the messages: key 6 measures the delay through the core.
    private val serviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key", 0) == MSG_MEASURE_DELAY) {
                // The measurement runs on its own thread, not on the thread that delivers
                // broadcasts.
                Thread { measureDelay(context) }.start()
            }
        }
    }

    /** The setting pref_mode: "Proxy only" runs the core without the VPN interface. */
    fun isProxyOnly(): Boolean = MmkvManager.decodeSettingsString("pref_mode", null) == "Proxy only"

    fun startVService(context: Context) {
        context.startService(Intent(context, NetCatVpnService::class.java))
    }

    @JvmStatic
    fun stop(context: Context) {
        context.stopService(Intent(context, NetCatVpnService::class.java))
    }

    /** Builds the selected server's config and starts the core with it; false when it cannot. */
    fun startCore(context: Context): Boolean {
        // A second start while the core runs succeeds at once without rebuilding the config, so
        // switching servers needs a stop first.
        if (coreController.isRunning) return true
        service = context
        val guid = MmkvManager.getSelectedServer()
        val config = guid?.let { ConfigManager.getFullContent(context, it) }
        // No selected server, an unknown one, a group or a blank custom config all end here with a
        // failure broadcast.
        if (config == null || !config.status) {
            sendMsg2UI(context, MSG_STATE_START_FAILURE, "")
            return false
        }
        // Registered before the loop starts and unregistered again if startLoop throws, so a
        // failed start leaves no receiver behind.
        ContextCompat.registerReceiver(context, serviceReceiver, IntentFilter(ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED)
        return try {
            coreController.startLoop(config.content)
            true
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to start the core", e)
            context.unregisterReceiver(serviceReceiver)
            sendMsg2UI(context, MSG_STATE_START_FAILURE, "")
            false
        }
    }

    fun stopCore(context: Context) {
        // Returns early when no core is running, leaving the receiver and the service context as
        // they are.
        if (!coreController.isRunning) return
        context.unregisterReceiver(serviceReceiver)
        coreController.stopLoop()
        service = null
    }

    private fun measureDelay(context: Context) {
        // A successful measurement is sent as the content of a 61 broadcast; an exception is sent
        // as its message in a 62 broadcast, empty when the message is null.
        val url = MmkvManager.decodeSettingsString(PREF_DELAY_TEST_URL, null) ?: DEFAULT_DELAY_TEST_URL
        try {
            sendMsg2UI(context, MSG_MEASURE_DELAY_SUCCESS, coreController.measureDelay(url))
        } catch (e: Exception) {
            sendMsg2UI(context, MSG_MEASURE_DELAY_FAILURE, e.message.orEmpty())
        }
    }

    fun sendMsg2UI(context: Context, what: Int, content: Serializable) {
        // setPackage limits the broadcast to this app; the key extra carries the message code and
        // the content extra its payload.
        context.sendBroadcast(Intent(ACTION_ACTIVITY).setPackage(context.packageName).putExtra("key", what).putExtra("content", content))
    }
}
