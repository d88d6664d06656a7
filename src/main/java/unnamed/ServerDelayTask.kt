/*
 * Measures the latency of one server while holding the view model's throttler, then passes the
 * result to the view model on the main dispatcher.
 */
package unnamed

import com.belvetec.ang.dto.ServersCache
import com.belvetec.ang.handler.MmkvManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerDelayTask(private val model: MainViewModel, private val host: String, private val portText: String, private val cache: ServersCache) {


    suspend fun run(scope: CoroutineScope) {
        val gate = model.throttler
        gate.acquire()
        // The finally releases the throttler even when the port text does not parse or the probe
        // throws; that exception still leaves run.
        val result = try {
            LatencyProbe.measure(host, Integer.parseInt(portText))
        } finally {
            gate.release()
        }
        // The result is handled in a separate coroutine, so run returns without waiting for it.
        scope.launch(Dispatchers.Main) {
            model.onServerDelayMeasured(cache, result)
        }
    }
}

/** After the last result of a delay test. */
fun afterDelayTest(model: MainViewModel) {
    // Invalid servers are removed before sorting, and the list is reloaded last whether or not
    // either setting is on.
    if (MmkvManager.settingsStorage().decodeBool("pref_auto_remove_invalid_after_test", false)) {
        model.removeInvalidServers()
    }
    if (MmkvManager.settingsStorage().decodeBool("pref_auto_sort_after_test", false)) {
        model.sortServers()
    }
    model.reloadServers()
}
