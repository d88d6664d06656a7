package com.belvetec.ang.util

import java.net.HttpURLConnection
import java.net.URL

object HttpUtil {
    private const val TIMEOUT_MILLIS = 15000

    /** The body of a GET of [url], sent with [userAgent] when one is given; throws on an error status. */
    fun getUrlContentWithUserAgent(url: String, userAgent: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            userAgent?.let { connection.setRequestProperty("User-agent", it) }
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${connection.responseCode} for $url")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
