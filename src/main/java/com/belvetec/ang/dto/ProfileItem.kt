/*
 * One stored server, kept as JSON under its guid by MmkvManager. parseShareLink fills it from a
 * link and shareConfig turns it back into one.
 */
package com.belvetec.ang.dto

data class ProfileItem(
    val configType: ConfigType,
    var subscriptionId: String = "",
    var remarks: String = "",
    var description: String? = null,
    var server: String? = null,
    var serverPort: String? = null,
    // The share link's user part: the user id or password of the server
    var password: String? = null,
    // The share link's query parameters (network, security, sni, ...)
    var params: Map<String, String> = emptyMap(),
    // The whole JSON config of a CUSTOM profile
    var customConfig: String? = null,
)
