// PLACEHOLDER: compile-only, replaced by the update area at merge
package com.belvetec.ang.dto

data class WebDavConfig(val url: String, val username: String?, val password: String?, val path: String)

class CheckUpdateResult
