/*
 * Turns a stored server profile into the JSON config the core runs. getFullContent picks by config
 * type: custom configs pass through as stored, groups have none, and every other type goes through
 * buildConfig. buildConfig reads the settings store on each call and assembles inbounds,
 * outbounds, DNS, fake DNS and routing. Its outbound list starts with proxyChain, which builds the
 * server's outbound and any chained neighbours through proxyOutbound and streamSettings. Routing
 * rules and dialerProxy refer to outbounds by tag, so a renamed tag must change in every place it
 * appears.
 */
package unnamed

import android.content.Context
import com.belvetec.ang.dto.ConfigResult
import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Builds the core's JSON config of a stored server. */
object ConfigManager {
    /**
     * Loopback ports of the socks inbound and of the HTTP inbound, which is added only when
     * pref_append_http_proxy is set.
     */
    const val SOCKS_PORT = 10808
    const val HTTP_PORT = 10809
    /**
     * Port of the dns-in inbound, present only with local DNS on; it forwards to the first VPN DNS
     * server on port 53.
     */
    private const val LOCAL_DNS_PORT = 10853

    /** The full config of the server; status is false when it has none (unknown, or a group). */
    @JvmStatic
    fun getFullContent(context: Context, guid: String): ConfigResult {
        // A guid with no stored profile gives a failed result with no content.
        val profile = MmkvManager.getProfile(guid) ?: return ConfigResult(false)
        return when (profile.configType) {
            // A custom config counts only when it is non-blank; a blank or null one gives status
            // false with empty content.
            ConfigType.CUSTOM -> ConfigResult(!profile.customConfig.isNullOrBlank(), profile.customConfig.orEmpty())
            ConfigType.POLICYGROUP -> ConfigResult(false)
            else -> ConfigResult(true, JsonUtils.toJson(buildConfig(profile)))
        }
    }

    private fun buildConfig(profile: ProfileItem) = JsonObject().apply {
        // Settings are read afresh on every build, so a changed setting takes effect the next time
        // a config is built.
        val localDns = MmkvManager.decodeSettingsBool("pref_local_dns_enabled", false)
        // Fake DNS answers through the local DNS, so it applies only with that on.
        val fakeDns = localDns && MmkvManager.decodeSettingsBool("pref_fake_dns_enabled", false)
        addProperty("remarks", profile.remarks)
        add("log", JsonObject().apply { addProperty("loglevel", "warning") })
        add("inbounds", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("tag", "socks")
                addProperty("listen", "127.0.0.1")
                addProperty("port", SOCKS_PORT)
                addProperty("protocol", "socks")
                add("settings", JsonObject().apply { addProperty("udp", true) })
                if (fakeDns) add("sniffing", JsonObject().apply {
                    addProperty("enabled", true)
                    add("destOverride", jsonArray(listOf("http", "tls", "fakedns")))
                })
            })
            if (MmkvManager.decodeSettingsBool("pref_append_http_proxy", false)) add(JsonObject().apply {
                addProperty("tag", "http")
                addProperty("listen", "127.0.0.1")
                addProperty("port", HTTP_PORT)
                addProperty("protocol", "http")
            })
            if (localDns) add(JsonObject().apply {
                addProperty("tag", "dns-in")
                addProperty("listen", "127.0.0.1")
                addProperty("port", LOCAL_DNS_PORT)
                addProperty("protocol", "dokodemo-door")
                add("settings", JsonObject().apply {
                    // Only the first VPN DNS server is used here; with pref_vpn_dns set to "a, b",
                    // the address is a.
                    addProperty("address", vpnDnsServers().first())
                    addProperty("port", 53)
                    addProperty("network", "tcp,udp")
                })
            })
        })
        add("outbounds", JsonArray().apply {
            // proxyChain always puts the outbound tagged proxy first in its list, and the core
            // takes the first outbound for traffic that no routing rule matches.
            proxyChain(profile).forEach(::add)
            add(JsonObject().apply { addProperty("tag", "direct"); addProperty("protocol", "freedom") })
            add(JsonObject().apply { addProperty("tag", "block"); addProperty("protocol", "blackhole") })
            // dns-out receives the queries that the first routing rule sends from dns-in.
            if (localDns) add(JsonObject().apply { addProperty("tag", "dns-out"); addProperty("protocol", "dns") })
            if (MmkvManager.decodeSettingsBool("pref_fragment_enabled", false)) add(JsonObject().apply {
                addProperty("tag", "fragment")
                addProperty("protocol", "freedom")
                add("settings", JsonObject().apply {
                    add("fragment", JsonObject().apply {
                        // Each fragment field falls back to its default when its setting is
                        // missing or blank; for example, a stored length of " " becomes 50-100.
                        addProperty("packets", setting("pref_fragment_packets", "tlshello"))
                        addProperty("length", setting("pref_fragment_length", "50-100"))
                        addProperty("interval", setting("pref_fragment_interval", "10-20"))
                    })
                })
            })
        })
        if (localDns) add("dns", JsonObject().apply {
            // With fake DNS on, fakedns comes before the real servers, for example [fakedns, a,
            // b]; without it, only the VPN DNS servers remain.
            add("servers", jsonArray((if (fakeDns) listOf("fakedns") else emptyList()) + vpnDnsServers()))
        })
        if (fakeDns) add("fakedns", JsonArray().apply {
            add(JsonObject().apply { addProperty("ipPool", "198.18.0.0/15"); addProperty("poolSize", 10000) })
        })
        add("routing", JsonObject().apply {
            addProperty("domainStrategy", "IPIfNonMatch")
            add("rules", JsonArray().apply {
                // The dns-in rule goes before the rulesets because rules match in order, so DNS
                // traffic reaches dns-out whatever the user rules say.
                if (localDns) add(JsonObject().apply {
                    addProperty("type", "field")
                    add("inboundTag", jsonArray(listOf("dns-in")))
                    addProperty("outboundTag", "dns-out")
                })
                // Disabled rulesets are skipped, a null ruleset list adds no rules, and the
                // enabled ones keep their stored order.
                MmkvManager.decodeRoutingRulesets().orEmpty().filter { it.enabled }.forEach { add(routingRule(it)) }
            })
        })
    }

    /** The DNS servers of the setting pref_vpn_dns (comma separated), 1.1.1.1 when it is not set. */
    fun vpnDnsServers(): List<String> =
        setting("pref_vpn_dns", "1.1.1.1").split(",").map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { listOf("1.1.1.1") }

    /**
     * Trims the stored value; a null, empty or whitespace-only value gives the default.
     */
    private fun setting(key: String, defaultValue: String): String =
        MmkvManager.decodeSettingsString(key, null)?.trim()?.ifEmpty { null } ?: defaultValue

    private fun jsonArray(items: List<String>) = JsonArray().apply { items.forEach(::add) }

    /**
     * The proxy outbound tagged "proxy", which the routing sends to. The server's subscription may
     * chain it: its previous profile is dialled first (the server's outbound dials through it), its
     * next profile last (it dials through the server's outbound). The first hop dials through the
     * fragment outbound while fragment is on.
     */
    private fun proxyChain(profile: ProfileItem): List<JsonObject> {
        val subscription = MmkvManager.getSubscription(profile.subscriptionId)
        // Neighbours are found by remarks among all stored servers; with no match, or no
        // subscription, that side of the chain is left out.
        val prev = subscription?.prevProfile?.let(::profileByRemarks)
        val next = subscription?.nextProfile?.let(::profileByRemarks)
        // With a next profile, the next hop takes the tag proxy, so the server's own outbound is
        // renamed proxy-main; routing still targets proxy either way.
        val main = proxyOutbound(profile, if (next == null) "proxy" else "proxy-main")
        if (MmkvManager.decodeSettingsBool("pref_mux_enabled", false)) main.add("mux", JsonObject().apply {
            addProperty("enabled", true)
            // A setting that is not a whole number, such as "eight", falls back to 8.
            addProperty("concurrency", setting("pref_mux_concurrency", "8").toIntOrNull() ?: 8)
            addProperty("xudpConcurrency", setting("pref_mux_xudp_concurrency", "8").toIntOrNull() ?: 8)
            addProperty("xudpProxyUDP443", setting("pref_mux_xudp_quic", "reject"))
        })
        val chain = mutableListOf(main)
        prev?.let { chain.add(proxyOutbound(it, "proxy-prev")); dialThrough(main, "proxy-prev") }
        // Inserted at index 0 so that the outbound tagged proxy stays first in the list.
        next?.let { chain.add(0, proxyOutbound(it, "proxy").also { outbound -> dialThrough(outbound, "proxy-main") }) }
        // chain.last() is the first hop: prev when it exists, else main. With both neighbours, the
        // list is [next, main, prev] and prev dials through fragment; with only next, it is [next,
        // main] and main does.
        if (MmkvManager.decodeSettingsBool("pref_fragment_enabled", false)) dialThrough(chain.last(), "fragment")
        return chain
    }

    /**
     * Scans every stored server and loads each profile; the first one with equal remarks wins, so
     * duplicate remarks pick the earliest in stored order.
     */
    private fun profileByRemarks(remarks: String): ProfileItem? =
        MmkvManager.getAllServers().mapNotNull { MmkvManager.getProfile(it) }.firstOrNull { it.remarks == remarks }

    /**
     * Relies on proxyOutbound having added streamSettings; a second call on the same outbound
     * replaces the earlier sockopt, since JsonObject.add overwrites a member of the same name.
     */
    private fun dialThrough(outbound: JsonObject, tag: String) =
        outbound.getAsJsonObject("streamSettings").add("sockopt", JsonObject().apply { addProperty("dialerProxy", tag) })

    private fun routingRule(ruleset: RulesetItem) = JsonObject().apply {
        addProperty("type", "field")
        // port and network are written as single strings and the list fields as arrays; a null
        // field is left out, so the rule matches on the remaining ones.
        addProperty("outboundTag", ruleset.outboundTag)
        ruleset.domain?.let { add("domain", JsonArray().apply { it.forEach(::add) }) }
        ruleset.ip?.let { add("ip", JsonArray().apply { it.forEach(::add) }) }
        ruleset.protocol?.let { add("protocol", JsonArray().apply { it.forEach(::add) }) }
        ruleset.port?.let { addProperty("port", it) }
        ruleset.network?.let { addProperty("network", it) }
    }

    private fun proxyOutbound(profile: ProfileItem, tag: String) = JsonObject().apply {
        val params = profile.params
        val server = JsonObject().apply {
            addProperty("address", profile.server)
            // A missing or non-numeric port becomes 0.
            addProperty("port", profile.serverPort?.toIntOrNull() ?: 0)
        }
        addProperty("tag", tag)
        // The protocol is the config type's name in lower case; for example, VLESS becomes vless.
        addProperty("protocol", profile.configType.name.lowercase())
        add("settings", JsonObject().apply {
            if (profile.configType == ConfigType.VMESS || profile.configType == ConfigType.VLESS) {
                // The user list goes into the shared server object, which vnext then wraps.
                server.add("users", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("id", profile.password)
                        // VMess names its cipher "security"; VLESS has "encryption".
                        if (profile.configType == ConfigType.VMESS) {
                            addProperty("security", params["encryption"] ?: "auto")
                        } else {
                            addProperty("encryption", params["encryption"] ?: "none")
                        }
                        params["flow"]?.let { addProperty("flow", it) }
                    })
                })
                add("vnext", JsonArray().apply { add(server) })
            } else if (profile.configType == ConfigType.WIREGUARD) {
                addProperty("secretKey", profile.password)
                // Comma-separated lists are split and trimmed; in reserved, entries that are not
                // numbers are dropped, so "1, x, 3" gives [1, 3].
                params["address"]?.let { add("address", jsonArray(it.split(",").map(String::trim))) }
                params["mtu"]?.toIntOrNull()?.let { addProperty("mtu", it) }
                params["reserved"]?.let { add("reserved", JsonArray().apply { it.split(",").mapNotNull { n -> n.trim().toIntOrNull() }.forEach(::add) }) }
                add("peers", JsonArray().apply {
                    add(JsonObject().apply {
                        params["publickey"]?.let { addProperty("publicKey", it) }
                        addProperty("endpoint", "${profile.server}:${profile.serverPort}")
                    })
                })
            } else {
                // Every other type shares this servers layout, with password and method set only
                // when they are stored.
                profile.password?.let { server.addProperty("password", it) }
                params["method"]?.let { server.addProperty("method", it) }
                add("servers", JsonArray().apply { add(server) })
                if (profile.configType == ConfigType.HYSTERIA2) {
                    params["obfs-password"]?.let { add("obfs", JsonObject().apply { addProperty("type", "salamander"); addProperty("password", it) }) }
                    params["mport"]?.let { addProperty("ports", it) }
                    params["mportHopInt"]?.let { addProperty("hopInterval", it) }
                    if (params["upmbps"] != null || params["downmbps"] != null) add("bandwidth", JsonObject().apply {
                        // Bandwidth values get a unit suffix; for example, upmbps 100 becomes "100
                        // mbps".
                        params["upmbps"]?.let { addProperty("up", "$it mbps") }
                        params["downmbps"]?.let { addProperty("down", "$it mbps") }
                    })
                }
            }
        })
        // Every outbound gets streamSettings, which dialThrough later relies on.
        add("streamSettings", streamSettings(profile.configType, params))
    }

    /**
     * The transport's and the TLS / REALITY settings of the stored share link parameters. Hysteria2
     * and TUIC always run over TLS; the JSON fields (XHTTP extra, finalmask) are left out when not an object.
     */
    private fun streamSettings(type: ConfigType, params: Map<String, String>) = JsonObject().apply {
        val network = params["type"] ?: "tcp"
        addProperty("network", network)
        // A header type of none counts as no header at all.
        val header = params["headerType"]?.takeIf { it != "none" }
        val transport = JsonObject().apply {
            when (network) {
                "ws", "httpupgrade", "xhttp" -> {
                    params["path"]?.let { addProperty("path", it) }
                    params["host"]?.let { addProperty("host", it) }
                    if (network == "xhttp") params["extra"]?.let(JsonUtils::parseJsonElement)?.let { add("extra", it) }
                }
                "grpc" -> (params["path"] ?: params["serviceName"])?.let { addProperty("serviceName", it) }
                "tcp" -> header?.let { type ->
                    add("header", JsonObject().apply {
                        addProperty("type", type)
                        if (type == "http") add("request", JsonObject().apply {
                            // Paths and hosts may hold several comma-separated values; with no
                            // path, the request path is ["/"].
                            add("path", jsonArray((params["path"] ?: "/").split(",").map(String::trim)))
                            params["host"]?.let { add("headers", JsonObject().apply { add("Host", jsonArray(it.split(",").map(String::trim))) }) }
                        })
                    })
                }
                "kcp", "quic" -> header?.let { add("header", JsonObject().apply { addProperty("type", it) }) }
            }
        }
        // The transport block is named after the network, for example wsSettings, and is left out
        // when empty, as it is for tcp with no header.
        if (transport.size() > 0) add("${network}Settings", transport)
        params["fm"]?.let(JsonUtils::parseJsonElement)?.let { add("finalmask", it) }
        val security = params["security"] ?: if (type == ConfigType.HYSTERIA2 || type == ConfigType.TUIC) "tls" else "none"
        addProperty("security", security)
        if (security != "none") {
            // The block is named after the security value, for example realitySettings or
            // tlsSettings; none adds no block.
            add("${security}Settings", JsonObject().apply {
                params["sni"]?.let { addProperty("serverName", it) }
                params["fp"]?.let { addProperty("fingerprint", it) }
                if (security == "reality") {
                    params["pbk"]?.let { addProperty("publicKey", it) }
                    params["sid"]?.let { addProperty("shortId", it) }
                    params["spx"]?.let { addProperty("spiderX", it) }
                    params["pqv"]?.let { addProperty("mldsa65Verify", it) }
                } else {
                    params["alpn"]?.let { add("alpn", jsonArray(it.split(",").map(String::trim))) }
                    // Only "true" and "1" enable allowInsecure; any other stored value writes
                    // false.
                    params["allowInsecure"]?.let { addProperty("allowInsecure", it == "true" || it == "1") }
                    params["ech"]?.let { ech ->
                        addProperty("echConfigList", ech)
                        // echForceQuery is written only alongside an ech value.
                        params["echForceQuery"]?.let { addProperty("echForceQuery", it) }
                    }
                    params["pcs"]?.let { addProperty("pinnedPeerCertSha256", it) }
                }
            })
        }
    }
}
