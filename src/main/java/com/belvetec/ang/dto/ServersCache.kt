/*
 * Pairs a server's guid with its decoded profile.
 */
package com.belvetec.ang.dto

data class ServersCache(val guid: String, val profile: ProfileItem)
