/*
 * Requires both a sign-in and the stored flag, so a flag left true after sign-out still reads as
 * inactive.
 */
package unnamed

import com.belvetec.ang.handler.MmkvManager

/** The account's subscription as last reported by the account service. */
object UserSession {
    const val KEY_ACTIVE = "brella_subscription_active"

    /** True while the signed-in account has an active subscription. */
    @JvmStatic
    fun isActive(): Boolean = AuthManager.isSignedIn() && MmkvManager.decodeSettingsBool(KEY_ACTIVE, false)
}
