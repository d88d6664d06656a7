package com.belvetec.ang.dto

/** How an update of the subscriptions went: servers imported, and subscriptions updated, failed and skipped. */
data class SubscriptionUpdateResult(
    val configCount: Int = 0,
    val successCount: Int = 0,
    val failureCount: Int = 0,
    val skipCount: Int = 0,
)
