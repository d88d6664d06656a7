/*
 * Times a TCP connect to a server, from before the address is resolved until the connection is
 * made, then closes the socket.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.Socket

/** The TCP delay of a server: the time a connect to it takes. */
object LatencyProbe {
    private const val TIMEOUT_MILLIS = 3000

    /** The delay in milliseconds, or -1 when the server cannot be reached. */
    @JvmStatic
    fun measure(host: String, port: Int): Long {
        val start = System.nanoTime()
        return try {
            Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT_MILLIS) }
            // Example: a 0.4 ms connect rounds to 0 and is reported as 1, so a reachable server
            // never shows 0.
            maxOf(1L, (System.nanoTime() - start) / 1_000_000)
        } catch (e: Exception) {
            -1L
        }
    }
}
