/*
 * Groups the immutable value types returned by account, tariff, notification, sync and Telegram
 * login operations. None of them carries behaviour beyond data-class equality and copying, and
 * there is no shared state.
 */
package com.belvetec.ang.handler

/**
 * The class has no fields or methods of its own and acts only as a namespace for the nested types.
 */
class BrellaAccountManager {
    /**
     * The token is nullable, so a caller has to check it rather than rely on status alone.
     */
    data class EmailAuthResult(
        val token: String?,
        val status: String,
        val message: String
    )

    data class SimpleResult(
        val ok: Boolean,
        val status: String,
        val message: String
    )

    data class AccountDashboard(
        val user: AccountUser,
        val subscription: AccountSubscription
    )

    data class AccountUser(
        val email: String?,
        val displayName: String?,
        val emailVerified: Boolean
    )

    data class AccountSubscription(
        val status: String,
        val serverCount: Int,
        val deviceLimit: Int,
        val deviceCount: Int,
        val tariffId: Int?,
        val tariffName: String?,
        val price: Double?,
        val periodDays: Int?,
        val startedAt: String?,
        val activeUntil: String?
    )

    /**
     * The currency falls back to "GBP" when the caller omits it.
     */
    data class TariffPlan(
        val id: Int,
        val name: String,
        val description: String,
        val price: Double,
        val leftDay: Int,
        val currency: String = "GBP"
    )

    data class AccountOverviewResult(
        val dashboard: AccountDashboard?,
        val tariffs: List<TariffPlan>,
        val status: String,
        val message: String
    )

    /**
     * With no action given, actionType is "none" and both the label and the URL stay null.
     */
    data class BrellaNotification(
        val id: Int,
        val title: String,
        val body: String,
        val createdAt: String?,
        val expiresAt: String?,
        val actionType: String = "none",
        val actionLabel: String? = null,
        val actionUrl: String? = null
    )

    data class SyncResult(
        val imported: Int,
        val status: String,
        val message: String,
        val action: String? = null
    )

    /**
     * ttlSeconds defaults to 600 when it is not supplied.
     */
    data class TelegramBootstrapResult(
        val ok: Boolean,
        val status: String,
        val config: String? = null,
        val ttlSeconds: Int = 600,
        val telegramUrl: String? = null,
        val message: String? = null
    )

    /**
     * startPayload is built at construction, so token "abc" gives "app_abc". Because it is
     * declared in the body, it is left out of equals, hashCode and toString.
     */
    data class TelegramLoginRequest(val token: String, val expiresIn: Int) {
        val startPayload: String = "app_$token"
    }

    data class TelegramLoginResult(
        val status: String,
        val token: String? = null,
        val message: String? = null
    )

}
