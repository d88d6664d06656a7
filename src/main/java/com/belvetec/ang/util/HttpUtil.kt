/*
 * Performs HTTP GETs with HttpURLConnection. One variant throws on statuses outside 2xx, and
 * another can go through a local SOCKS port and turns any failure into null. A third returns a
 * configured connection for callers that read the response themselves.
 */
package com.belvetec.ang.util

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

object HttpUtil {
    private const val TIMEOUT_MILLIS = 15000

    /** The body of a GET of [url], sent with [userAgent] when one is given; throws on an error status. */
    fun getUrlContentWithUserAgent(url: String, userAgent: String?, proxy: Proxy = Proxy.NO_PROXY): String {
        val connection = URL(url).openConnection(proxy) as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            userAgent?.let { connection.setRequestProperty("User-agent", it) }
            // Any status outside 200 to 299 throws, e.g. a 404 gives the message HTTP 404 for the
            // URL.
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${connection.responseCode} for $url")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // This runs after either the read or the throw, so the connection is released on both
            // paths.
            connection.disconnect()
        }
    }

    /** The body of a GET of [url], direct (port 0) or through the core's local proxy inbound on [port]; null when it fails. */
    @JvmStatic
    fun getUrlContent(port: Int, url: String): String? = runCatching {
        val proxy = if (port == 0) Proxy.NO_PROXY else Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port))
        getUrlContentWithUserAgent(url, getUserAgent(), proxy)
    }.getOrNull()

    @JvmStatic
    fun getUserAgent(): String = "NetCat/2.0.29"

    @JvmStatic
    fun openConnection(url: String, userAgent: String, connectTimeout: Int, readTimeout: Int, followRedirects: Boolean): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
            instanceFollowRedirects = followRedirects
            setRequestProperty("User-agent", userAgent)
        }
}
