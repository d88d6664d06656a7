/*
 * One routing rule, stored in a list under the settings' rulesets key, with every match field
 * optional.
 */
package com.belvetec.ang.dto

data class RulesetItem(
    var remarks: String? = "",
    var ip: List<String>? = null,
    var domain: List<String>? = null,
    var outboundTag: String = "",
    var port: String? = null,
    var network: String? = null,
    var protocol: List<String>? = null,
    var enabled: Boolean = true,
)
