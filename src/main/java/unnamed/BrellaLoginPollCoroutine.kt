/*
 * Polls a login request until it is approved, expires or two minutes pass, then runs a UI task on
 * the main thread with the outcome. A poll that throws counts as no answer. On approval with a
 * non-blank token, it stores the token encrypted, refreshes the FCM token and syncs servers before
 * reporting success.
 */
package unnamed

import android.os.SystemClock
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun brellaLoginPollCoroutine(
    scope: CoroutineScope,
    loginId: String,
    loginRepository: LoginRepository,
    accountStore: AccountStore,
    activity: MainActivity,
    notifyUser: Boolean,
) {
    val deadline = SystemClock.elapsedRealtime() + 120_000L
    var delayMs = 2_000L
    // Poll with exponential backoff until the login is approved, expires or the deadline passes
    while (scope.isActive && SystemClock.elapsedRealtime() < deadline) {
        // The wait comes before each poll, so the first request goes out after two seconds.
        kotlinx.coroutines.delay(delayMs)
        val result = runCatching { BrellaApi.pollTelegramLogin(loginId) }.getOrNull()
        when (result?.status) {
            "approved" -> {
                val token = result?.token
                // An approval without a token is ignored and polling goes on.
                if (!token.isNullOrBlank()) {
                    SecureStorage.putEncryptedPref(
                        "account_token",
                        "account_token_iv",
                        token,
                        "Brella account token",
                    )
                    MmkvManager.encodeString("brella_account_token", "")
                    BrellaApi.INSTANCE.refreshFcmToken()
                    val sync = BrellaApi.INSTANCE.syncServers()
                    withContext(Dispatchers.Main, LoginApprovedUiTask(loginRepository, accountStore, activity, notifyUser, sync, null))
                    return
                }
            }
            "expired" -> {
                withContext(Dispatchers.Main, LoginFailedUiTask(loginRepository, accountStore, activity, notifyUser, null, 0))
                return
            }
        }
        // The waits grow 2, 4, 8, 16, 16 seconds and so on, so about nine polls fit in the
        // deadline.
        delayMs = (delayMs * 2).coerceAtMost(16_000L)
    }
    // Reached when the scope is cancelled or time runs out; this passes 1 where expiry passes 0.
    withContext(Dispatchers.Main, LoginFailedUiTask(loginRepository, accountStore, activity, notifyUser, null, 1))
}
