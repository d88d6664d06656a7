package unnamed

import com.belvetec.ang.dto.ServersCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerDelayTask(private val service: MainViewModel, private val host: String, private val portText: String, private val cache: ServersCache) {


    suspend fun run(scope: CoroutineScope) {
        val gate = service.throttler
        gate.acquire()
        val result = try {
            // Parsing sits inside the try, so a malformed port still releases the permit.
            LatencyProbe.measure(host, Integer.parseInt(portText))
        } finally {
            gate.release()
        }
        // Reported on the main thread without waiting for the callback.
        scope.launch(Dispatchers.Main) {
            service.onServerDelayMeasured(cache, result)
        }
    }
}
