package com.belvetec.ang.dto

/** The update service's answer to a check for this build's version and channel (UpdateChecker). */
class CheckUpdateResult(
    val hasUpdate: Boolean,
    val latestVersion: String?,
    val releaseNotes: String?,
    val downloadUrl: String?,
    val error: String?,
    val isPreRelease: Boolean,
    val required: Boolean,
    val title: String?,
    val message: String?,
    val sha256: String?,
    val sizeMb: Double?,
)
