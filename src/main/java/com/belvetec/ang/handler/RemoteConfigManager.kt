/*
 * Downloads an index of remote server configurations, turns it into a sorted list of entries, and
 * imports a chosen entry's configuration into a subscription. fetchRemoteEntries calls
 * fetchEntries, which downloads the index and reads it as JSON first, then as an HTML listing of
 * href links. If neither yields entries and the URL looks like a directory, it retries with
 * index.json under that URL. Relative config links are resolved against the index URL. Failures in
 * the two public methods are logged and become an empty list or a count of zero.
 */
package com.belvetec.ang.handler

import android.util.Log
import com.google.gson.JsonParser
import com.belvetec.ang.dto.RemoteConfigEntry
import com.belvetec.ang.util.HttpUtil
import unnamed.JsonUtils
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object RemoteConfigManager {
    /**
     * Lowercase extensions, read after any query string is dropped, that mark a listing link as a
     * config file.
     */
    private val configFileExtensions = setOf("json", "txt", "conf", "config")

    // This build ships without a remote index URL.
    fun isConfigured(): Boolean = "".isNotBlank()

    /**
     * Keeps enabled entries that have a config URL, then sorts by priority high to low and by
     * case-insensitive name, e.g. (9,"z"), (5,"A"), (5,"b"). Any exception gives an empty list.
     */
    fun fetchRemoteEntries(): List<RemoteConfigEntry> {
        val indexUrl = "".trim()
        if (indexUrl.isEmpty()) return emptyList()

        return try {
            fetchEntries(indexUrl)
                .filter { it.enabled && it.configUrl.isNotBlank() }
                .map { it.copy(configUrl = resolveUrl(indexUrl, it.configUrl)) }
                .sortedWith(compareByDescending<RemoteConfigEntry> { it.priority }.thenBy { it.name.lowercase() })
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to fetch remote config entries", e)
            emptyList()
        }
    }

    /**
     * Returns how many configs were imported, or 0 on any failure.
     */
    fun importRemoteEntry(entry: RemoteConfigEntry, subscriptionId: String): Int {
        return try {
            val configText = HttpUtil.getUrlContentWithUserAgent(entry.configUrl, null)
            val count = AngConfigManager.importBatchConfig(configText, subscriptionId, true).first
            if (count > 0) {
                // After a non-empty import, selects the subscription's first stored server; if
                // that list is empty, nothing is selected.
                MmkvManager.decodeServerList(subscriptionId).firstOrNull()?.let { guid ->
                    MmkvManager.setSelectServer(guid)
                }
            }
            count
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to import remote config entry", e)
            0
        }
    }

    private fun fetchEntries(indexUrl: String): List<RemoteConfigEntry> {
        val response = HttpUtil.getUrlContentWithUserAgent(indexUrl, null)
        // A non-empty result parsed from the URL itself wins, and the fallback below is skipped.
        parseIndex(response, indexUrl).takeIf { it.isNotEmpty() }?.let { return it }

        if (!looksLikeDirectoryUrl(indexUrl)) {
            return emptyList()
        }

        // Fetch or parse errors in the fallback are swallowed without logging.
        return try {
            val jsonIndexUrl = normalizeDirectoryUrl(indexUrl) + "index.json"
            val jsonResponse = HttpUtil.getUrlContentWithUserAgent(jsonIndexUrl, null)
            parseIndex(jsonResponse, jsonIndexUrl)
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun parseIndex(content: String, sourceUrl: String): List<RemoteConfigEntry> {
        parseJsonIndex(content).takeIf { it.isNotEmpty() }?.let { return it }
        return parseDirectoryListing(content, sourceUrl)
    }

    private fun parseJsonIndex(content: String): List<RemoteConfigEntry> {
        val trimmed = content.trim()
        if (trimmed.isEmpty()) return emptyList()

        // A top-level array is accepted when fromJson returns it non-null.
        JsonUtils.fromJson(trimmed, Array<RemoteConfigEntry>::class.java)?.let { return it.toList() }

        return try {
            // Otherwise the content must be an object with a "servers" array. A missing array, a
            // non-object or malformed JSON all give an empty list.
            val servers = JsonParser.parseString(trimmed).asJsonObject.getAsJsonArray("servers") ?: return emptyList()
            JsonUtils.fromJson(servers.toString(), Array<RemoteConfigEntry>::class.java)?.toList().orEmpty()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun parseDirectoryListing(content: String, sourceUrl: String): List<RemoteConfigEntry> {
        // Captures each single- or double-quoted href value, in any letter case.
        val hrefRegex = Regex("""href\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
        return hrefRegex.findAll(content)
            .map { it.groupValues[1].trim() }
            .filter { href ->
                href.isNotEmpty() &&
                    !href.startsWith("#") &&
                    !href.startsWith("?") &&
                    !href.startsWith("../") &&
                    !href.endsWith("/") &&
                    href.substringBefore('?').substringAfterLast('.', "").lowercase() in configFileExtensions
            }
            .distinct()
            .mapIndexed { index, href ->
                val fileName = href.substringBefore('?').substringAfterLast('/')
                // "my%20vpn.conf" gives "my vpn". A name such as ".json" leaves it blank, so id
                // and name fall back to "remote-<index>" and "Remote <index+1>", counted after
                // duplicates are removed.
                val displayName = decodeUrlComponent(fileName).substringBeforeLast('.', fileName)
                val id = displayName.ifBlank { "remote-$index" }
                val name = displayName.ifBlank { "Remote ${index + 1}" }
                RemoteConfigEntry(
                    id = id,
                    name = name,
                    configUrl = resolveUrl(sourceUrl, href),
                    priority = 0
                )
            }
            .toList()
    }

    private fun resolveUrl(baseUrl: String, raw: String): String {
        return try {
            val candidate = URI(raw)
            if (candidate.isAbsolute) raw else URI(normalizeBaseUrl(baseUrl)).resolve(candidate).toString()
        } catch (e: Exception) {
            raw
        }
    }

    private fun looksLikeDirectoryUrl(url: String): Boolean {
        // If the URI fails to parse, the whole string is used as the path. A last segment without
        // a dot, or an empty one, counts as a directory.
        val path = runCatching { URI(url).path ?: "" }.getOrElse { url }
        return url.endsWith("/") || path.trimEnd('/').substringAfterLast('/', "").contains(".").not()
    }

    private fun normalizeDirectoryUrl(url: String): String {
        return if (url.endsWith("/")) url else "$url/"
    }

    private fun normalizeBaseUrl(url: String): String {
        return if (looksLikeDirectoryUrl(url)) normalizeDirectoryUrl(url) else url
    }

    private fun decodeUrlComponent(value: String): String {
        // Malformed percent escapes make decoding throw, and the raw value is kept. "+" decodes to
        // a space.
        return runCatching { URLDecoder.decode(value, StandardCharsets.UTF_8.name()) }.getOrElse { value }
    }
}
