/*
 * Keeps a stored on/off setting for sending Russian domains and IPs straight to the "direct"
 * outbound, and keeps the saved routing rulesets in step with it. Each change first strips every
 * rule whose remarks carry the prefix, then re-adds the two prefixed rules if the setting is on.
 * On first run, the locale picks the default.
 */
package com.belvetec.ang.handler

import com.belvetec.ang.dto.RulesetItem
import java.util.Locale

object NetCatRoutingManager {
    private const val NETCAT_RU_PREFIX = "[NetCat-RU]"

    fun isRussianLocale(): Boolean {
        val language = Locale.getDefault().language
        return language.equals("ru", ignoreCase = true)
    }

    /**
     * When the key was never saved, the device locale decides, so Russian-locale devices default
     * to on.
     */
    fun isBypassRuEnabled(): Boolean {
        return MmkvManager.decodeSettingsBool(
            "pref_bypass_ru",
            isRussianLocale(),
        )
    }

    fun ensureFirstRunDefault() {
        // On later runs the rules are re-added whenever the setting is on, so the prefixed rules
        // come back if the list lost them.
        if (MmkvManager.decodeSettingsBool("netcat_first_run_done", false)) {
            if (isBypassRuEnabled()) {
                applyBypassRuRules(true)
            }
            return
        }

        val defaultBypass = isRussianLocale()
        MmkvManager.encodeSettings("pref_bypass_ru", defaultBypass)
        applyBypassRuRules(defaultBypass)
        // The first-run flag is written only after the rules are saved.
        MmkvManager.encodeSettings("netcat_first_run_done", true)
    }

    fun setBypassRuEnabled(enabled: Boolean) {
        MmkvManager.encodeSettings("pref_bypass_ru", enabled)
        applyBypassRuRules(enabled)
    }

    fun applyBypassRuRules(enabled: Boolean) {
        val current = MmkvManager.decodeRoutingRulesets() ?: mutableListOf()
        // Removing first means repeated calls never duplicate the prefixed rules.
        current.removeAll { it.remarks?.startsWith(NETCAT_RU_PREFIX) == true }

        if (enabled) {
            // Insert right after the last base direct/block rule, or at the top if none
            val lastDirectIndex = current.indexOfLast(::isNetCatBaseDirectRule)
            // With no base rule, indexOfLast gives -1, so insertion is at 0. With the last base
            // rule at index 2, insertion is at 3.
            val insertAt = (lastDirectIndex + 1).coerceAtLeast(0)
            current.addAll(insertAt, netCatRuRules())
        }

        MmkvManager.encodeRoutingRulesets(current)
    }

    private fun netCatRuRules(): List<RulesetItem> = listOf(
        RulesetItem(
            remarks = "$NETCAT_RU_PREFIX Russian domains direct",
            domain = listOf("geosite:category-ru"),
            outboundTag = "direct",
            enabled = true,
        ),
        RulesetItem(
            remarks = "$NETCAT_RU_PREFIX Russian IP direct",
            ip = listOf("geoip:ru"),
            outboundTag = "direct",
            enabled = true,
        ),
    )

    // Private networks, bittorrent and UDP/443 rules form the base set
    private fun isNetCatBaseDirectRule(item: RulesetItem): Boolean {
        // Any single condition is enough. The port must be exactly the string "443" and the
        // network "udp".
        return item.ip?.contains("geoip:private") == true ||
            item.domain?.contains("geosite:private") == true ||
            item.protocol?.contains("bittorrent") == true ||
            (item.port == "443" && item.network == "udp")
    }
}
