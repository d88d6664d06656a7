/*
 * One stored subscription. AngConfigManager fetches its url, keeps only links whose remarks match
 * filter, and sets lastUpdated after a successful import.
 */
package com.belvetec.ang.dto

data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
    var enabled: Boolean = true,
    var autoUpdate: Boolean = false,
    var lastUpdated: Long = 0L,
    var filter: String? = null,
    var userAgent: String? = null,
    var allowInsecureUrl: Boolean = false,
    var prevProfile: String? = null,
    var nextProfile: String? = null,
)
