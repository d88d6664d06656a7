package com.belvetec.ang.dto

/** The WebDAV server that backups go to; saved as JSON without the password (BackupActivity). */
data class WebDavConfig(
    val baseUrl: String,
    val username: String? = null,
    val password: String? = null,
    val remoteBasePath: String? = "backups",
    val timeoutSeconds: Int = 30,
)
