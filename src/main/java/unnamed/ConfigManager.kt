package unnamed

import com.belvetec.ang.dto.ConfigResult
import android.content.Context
import com.belvetec.ang.dto.ConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Builds the core's JSON config of a stored server. */
object ConfigManager {
    const val SOCKS_PORT = 10808

    /** The full config of the server; status is false when it has none (unknown, or a group). */
    @JvmStatic
    fun getFullContent(context: Context, guid: String): ConfigResult {
        val profile = MmkvManager.getProfile(guid) ?: return ConfigResult(false)
        return when (profile.configType) {
            ConfigType.CUSTOM -> ConfigResult(!profile.customConfig.isNullOrBlank(), profile.customConfig.orEmpty())
            ConfigType.POLICYGROUP -> ConfigResult(false)
            else -> ConfigResult(true, JsonUtils.toJson(buildConfig(profile)))
        }
    }

    private fun buildConfig(profile: ProfileItem) = JsonObject().apply {
        addProperty("remarks", profile.remarks)
        add("log", JsonObject().apply { addProperty("loglevel", "warning") })
        add("inbounds", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("tag", "socks")
                addProperty("listen", "127.0.0.1")
                addProperty("port", SOCKS_PORT)
                addProperty("protocol", "socks")
                add("settings", JsonObject().apply { addProperty("udp", true) })
            })
        })
        add("outbounds", JsonArray().apply {
            add(proxyOutbound(profile))
            add(JsonObject().apply { addProperty("tag", "direct"); addProperty("protocol", "freedom") })
            add(JsonObject().apply { addProperty("tag", "block"); addProperty("protocol", "blackhole") })
        })
        add("routing", JsonObject().apply {
            addProperty("domainStrategy", "IPIfNonMatch")
            add("rules", JsonArray().apply {
                MmkvManager.decodeRoutingRulesets().orEmpty().filter { it.enabled }.forEach { add(routingRule(it)) }
            })
        })
    }

    private fun routingRule(ruleset: RulesetItem) = JsonObject().apply {
        addProperty("type", "field")
        addProperty("outboundTag", ruleset.outboundTag)
        ruleset.domain?.let { add("domain", JsonArray().apply { it.forEach(::add) }) }
        ruleset.ip?.let { add("ip", JsonArray().apply { it.forEach(::add) }) }
        ruleset.protocol?.let { add("protocol", JsonArray().apply { it.forEach(::add) }) }
        ruleset.port?.let { addProperty("port", it) }
        ruleset.network?.let { addProperty("network", it) }
    }

    private fun proxyOutbound(profile: ProfileItem) = JsonObject().apply {
        val params = profile.params
        val server = JsonObject().apply {
            addProperty("address", profile.server)
            addProperty("port", profile.serverPort?.toIntOrNull() ?: 0)
        }
        addProperty("tag", "proxy")
        addProperty("protocol", profile.configType.name.lowercase())
        add("settings", JsonObject().apply {
            if (profile.configType == ConfigType.VMESS || profile.configType == ConfigType.VLESS) {
                server.add("users", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("id", profile.password)
                        addProperty("encryption", params["encryption"] ?: "none")
                        params["flow"]?.let { addProperty("flow", it) }
                    })
                })
                add("vnext", JsonArray().apply { add(server) })
            } else {
                profile.password?.let { server.addProperty("password", it) }
                params["method"]?.let { server.addProperty("method", it) }
                add("servers", JsonArray().apply { add(server) })
            }
        })
        add("streamSettings", JsonObject().apply {
            addProperty("network", params["type"] ?: "tcp")
            val security = params["security"] ?: "none"
            addProperty("security", security)
            if (security != "none") {
                add("${security}Settings", JsonObject().apply { params["sni"]?.let { addProperty("serverName", it) } })
            }
        })
    }
}
