/*
 * A named remote config URL with a priority, enabled by default.
 */
package com.belvetec.ang.dto

data class RemoteConfigEntry(
    val id: String,
    val name: String,
    val configUrl: String,
    val priority: Int,
    val enabled: Boolean = true,
)
