/*
 * Moves servers between text and the MmkvManager store. Import turns text into profiles with
 * parseShareLink or parseCustomConfig, gives each a fresh 32-character guid and stores it through
 * encodeServerConfig, which also appends it to the subscription's list. Subscription update
 * fetches each URL, unwraps base64, applies the remarks filter and re-imports without append, so a
 * successful fetch replaces the old servers. shareConfig builds links with the same
 * percent-encoding rules that parsing reverses.
 */
package com.belvetec.ang.handler

import android.util.Base64
import android.util.Log
import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.dto.SubscriptionUpdateResult
import com.belvetec.ang.util.HttpUtil
import com.google.gson.JsonObject
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import unnamed.JsonUtils

/**
 * Imports servers from config text and gives them back as text. Two formats import: a share link
 * per line, `scheme://user@host:port?key=value&...#remarks` with a scheme of [ConfigType], and a
 * whole JSON config (text starting with `{`), which becomes one CUSTOM profile.
 */
object AngConfigManager {

    /**
     * Imports every server of [text] into [subscriptionId]; without [append] the subscription's
     * servers are removed first. Returns the count imported and the count of lines that were not a
     * server.
     */
    @JvmStatic
    fun importBatchConfig(text: String?, subscriptionId: String, append: Boolean): Pair<Int, Int> {
        // Null or blank text returns before the removal below, so it leaves the subscription's
        // servers in place.
        val content = text?.trim().orEmpty()
        if (content.isEmpty()) return Pair(0, 0)
        // The old servers are removed before any parsing, so text whose lines are all bad still
        // empties the subscription.
        if (!append) {
            MmkvManager.decodeServerList(subscriptionId).forEach { MmkvManager.removeServer(it) }
        }
        // If the JSON fails to parse, the list is empty, so the result is (0, 0) rather than a
        // failure count.
        val profiles = if (content.startsWith("{")) {
            listOfNotNull(parseCustomConfig(content))
        } else {
            // Blank lines are dropped before parsing and are not counted; every other line yields
            // a profile or null.
            content.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { parseShareLink(it) }
        }
        var count = 0
        profiles.forEach { profile ->
            if (profile != null) {
                profile.subscriptionId = subscriptionId
                // Every profile gets a new random guid, so importing the same link twice stores
                // two servers.
                MmkvManager.encodeServerConfig(UUID.randomUUID().toString().replace("-", ""), profile)
                count++
            }
        }
        // Example: three non-blank lines, one with an unknown scheme, give (2, 1).
        return Pair(count, profiles.size - count)
    }

    /**
     * Updates the subscriptions from their URLs (with [autoUpdateOnly], those with auto update on).
     * A disabled subscription or one without a URL is skipped; a failed fetch counts as a failure
     * and keeps the servers it had.
     */
    @JvmStatic
    fun updateConfigViaSubAll(autoUpdateOnly: Boolean = false): SubscriptionUpdateResult {
        var configCount = 0
        var successCount = 0
        var failureCount = 0
        var skipCount = 0
        // The "" id of the default list normally has no stored subscription, so getSubscription
        // returns null and it is passed over uncounted, as are subscriptions left out by
        // autoUpdateOnly.
        MmkvManager.getSubscriptionIds().forEach { subId ->
            val item = MmkvManager.getSubscription(subId) ?: return@forEach
            if (autoUpdateOnly && !item.autoUpdate) return@forEach
            if (!item.enabled || item.url.isBlank()) {
                skipCount++
                return@forEach
            }
            // Example: one disabled subscription, one failed fetch and one that imports 5 servers
            // give (5, 1, 1, 1).
            val count = updateConfigViaSub(subId, item)
            if (count < 0) failureCount++ else successCount++
            configCount += maxOf(count, 0)
        }
        return SubscriptionUpdateResult(configCount, successCount, failureCount, skipCount)
    }

    /** Replaces the subscription's servers with those at its URL; the count imported, -1 when the fetch fails. */
    private fun updateConfigViaSub(subId: String, item: SubscriptionItem): Int = try {
        // An http:// URL is fetched only with "allow insecure URL" on.
        check(item.allowInsecureUrl || !item.url.startsWith("http://", true)) { "Insecure URL: ${item.url}" }
        // An exception before the import, from the insecure-URL check, the fetch or a bad filter
        // regex, ends in -1 and leaves the servers and lastUpdated untouched.
        val body = HttpUtil.getUrlContentWithUserAgent(item.url, item.userAgent)
        // A body in base64 holds the share links.
        val text = runCatching { decodeBase64(body.trim()) }
            .getOrNull()?.takeIf { it.contains("://") } ?: body
        // The filter regex is searched anywhere in a link's remarks. With a filter set, lines that
        // fail to parse are dropped too; without one, every line goes on to importBatchConfig.
        val filter = item.filter?.let { Regex(it) }
        val links = text.lines().filter { line -> filter == null || parseShareLink(line.trim())?.remarks?.let(filter::containsMatchIn) == true }
        // A fetch that succeeds with no matching links leaves the subscription empty, since append
        // is false.
        val count = importBatchConfig(links.joinToString("\n"), subId, false).first
        item.lastUpdated = System.currentTimeMillis()
        MmkvManager.saveSubscription(subId, item)
        count
    } catch (e: Exception) {
        Log.w("com.netcat.vpn", "Failed to update the subscription ${item.remarks}", e)
        -1
    }

    /** A share link, or null when the scheme is unknown or the host or port is missing or bad. */
    fun parseShareLink(link: String): ProfileItem? {
        // The scheme match ignores case, and empty schemes are excluded so they never match every
        // link.
        val type = ConfigType.entries.firstOrNull { it.scheme.isNotEmpty() && link.startsWith(it.scheme, true) }
            ?: return null
        return try {
            val uri = URI(link)
            // URI returns an IPv6 host in brackets, e.g. "[::1]", which are stripped here;
            // shareConfig adds them back.
            val host = uri.host?.removePrefix("[")?.removeSuffix("]")
            // A link without a port gives port -1 and is rejected, as is one whose authority URI
            // cannot parse into a host.
            if (host.isNullOrEmpty() || uri.port !in 1..65535) return null
            // Keys and values are percent-decoded separately. "a=1&b" maps b to "", and a repeated
            // key keeps its last value.
            var params = uri.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore("=")) to decode(it.substringAfter("=", ""))
            }
            var user = uri.rawUserInfo?.let { decode(it) }
            if (type == ConfigType.SHADOWSOCKS && user != null) {
                // The user part is method:password, plain or in base64.
                if (!user.contains(":")) user = decodeBase64(user)
                // Example: user part "aes-256-gcm:pw" gives method "aes-256-gcm" and password
                // "pw".
                params = params + ("method" to user.substringBefore(":"))
                user = user.substringAfter(":")
            }
            ProfileItem(
                configType = type,
                remarks = uri.rawFragment?.let { decode(it) }.orEmpty().ifEmpty { "$host:${uri.port}" },
                server = host,
                serverPort = uri.port.toString(),
                password = user,
                params = params,
            )
        } catch (e: Exception) {
            // Bad URI syntax or bad base64 ends here as null, so one bad line never stops a batch.
            Log.w("com.netcat.vpn", "Not a share link: $link", e)
            null
        }
    }

    /**
     * Keeps the JSON as given and is null only when the text does not parse. A missing outbound or
     * server leaves server and port null.
     */
    fun parseCustomConfig(json: String): ProfileItem? {
        val config = JsonUtils.parseJsonElement(json) ?: return null
        // The first outbound's first server gives the address shown in the list.
        val settings = config.getAsJsonArray("outbounds")?.firstOrNull()?.asJsonObject?.getAsJsonObject("settings")
        // vnext is tried before servers, and stringOrNull turns a numeric port such as 443 into
        // "443".
        val server = (settings?.getAsJsonArray("vnext") ?: settings?.getAsJsonArray("servers"))
            ?.firstOrNull()?.asJsonObject
        return ProfileItem(
            configType = ConfigType.CUSTOM,
            remarks = config.stringOrNull("remarks") ?: "custom",
            server = server?.stringOrNull("address"),
            serverPort = server?.stringOrNull("port"),
            customConfig = json,
        )
    }

    /** The stored server as text: its JSON config for CUSTOM, else its share link. */
    @JvmStatic
    fun shareConfig(guid: String): String {
        // An unknown guid gives "", and so does a type without a scheme.
        val profile = MmkvManager.getProfile(guid) ?: return ""
        if (profile.configType == ConfigType.CUSTOM) return profile.customConfig.orEmpty()
        if (profile.configType.scheme.isEmpty()) return ""
        // A Shadowsocks link gives the method before the password.
        val method = profile.params["method"]?.takeIf { profile.configType == ConfigType.SHADOWSOCKS }
        val user = profile.password?.let { method?.let { m -> encode(m) + ":" }.orEmpty() + encode(it) + "@" }.orEmpty()
        val host = profile.server.orEmpty().let { if (it.contains(":")) "[$it]" else it }
        val query = profile.params.filterKeys { method == null || it != "method" }.entries.joinToString("&") { encode(it.key) + "=" + encode(it.value) }
        return profile.configType.scheme + user + host + ":" + profile.serverPort +
            (if (query.isEmpty()) "" else "?$query") + "#" + encode(profile.remarks)
    }

    /**
     * Gives "server:port" for the list, or "" when there is no server.
     */
    @JvmStatic
    fun generateDescription(profile: ProfileItem): String =
        if (profile.server.isNullOrEmpty()) "" else "${profile.server}:${profile.serverPort}"

    /**
     * Only primitives give text; an object, an array or JSON null under the key gives null.
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString

    // Percent-decoding only: a '+' stays a '+'.
    private fun decode(value: String) = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8")

    // Standard or URL-safe base64.
    private fun decodeBase64(value: String) = String(Base64.decode(value.replace('-', '+').replace('_', '/'), Base64.DEFAULT))

    /**
     * A space becomes %20 rather than '+', so decode, which keeps '+' literal, reads it back as a
     * space.
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
