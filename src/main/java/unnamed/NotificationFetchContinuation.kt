/*
 * Fetches the account's notifications and shows those not yet seen, keeping shown ids in shared
 * preferences. invoke fetches only when the token is not blank, and a failed fetch counts as an
 * empty list. For each notification, the stored seen_ids set decides whether it is skipped or
 * shown on the main thread. Both skipped and shown notifications are passed to
 * markNotificationSeen.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.belvetec.ang.handler.BrellaAccountManager.BrellaNotification
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

class NotificationFetchContinuation(
    private val activity: MainActivity
) {

    suspend fun invoke(scope: CoroutineScope) {
        val emptyIds = emptySet<String>()
        val token = BrellaApi.INSTANCE.getAccountToken()
        var notifications: List<BrellaNotification> = emptyList()
        if (!token.isBlank()) {
            notifications = fetchNotifications(token) ?: emptyList()
        }
        notifications.forEach { notification ->
            // Notifications without a positive id count as already seen
            val seen = if (notification.id > 0) {
                val prefs = activity.getSharedPreferences("brella_user_notifications", Context.MODE_PRIVATE)
                // A null set from getStringSet falls back to the empty set.
                val set = prefs.getStringSet("seen_ids", emptyIds) ?: emptyIds
                set.contains(notification.id.toString())
            } else true
            if (seen) {
                BrellaApi.INSTANCE.markNotificationSeen(notification.id)
                return@forEach
            }
            val shown = withContext(Dispatchers.Main) { NotificationHelper.showNotification(activity, notification) }
            // A false result leaves the id unrecorded and unmarked, so a later run tries it again.
            if (shown) {
                if (notification.id > 0) {
                    val prefs = activity.getSharedPreferences("brella_user_notifications", Context.MODE_PRIVATE)
                    // The stored set is copied because Android's getStringSet result must not be
                    // modified. A write happens only when add reports a new id.
                    val set = (prefs.getStringSet("seen_ids", emptyIds) ?: emptyIds).toMutableSet()
                    if (set.add(notification.id.toString())) {
                        prefs.edit().putStringSet("seen_ids", set).apply()
                    }
                }
                BrellaApi.INSTANCE.markNotificationSeen(notification.id)
            }
        }
    }

    private suspend fun fetchNotifications(token: String): List<BrellaNotification>? {
        val baseUrl = "https://api.service.example/api/v1/notifications".toHttpUrl()
        val queryBuilder = baseUrl.newBuilder()
        queryBuilder.addQueryParameter("platform", "android")
        queryBuilder.addQueryParameter("app_instance_id", BrellaApi.getOrCreateAppInstanceId())
        val url = queryBuilder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.header("Authorization", "Bearer $token")
        requestBuilder.get()
        val request = requestBuilder.build()
        return try {
            TariffClient.execute(request).use { response ->
                if (!response.isSuccessful) return@use null
                // A missing body becomes an empty string, which JSONObject rejects by throwing, so
                // the catch returns null.
                val json = JSONObject(response.body?.string() ?: "")
                BrellaApi.parseNotifications(json)
            }
        } catch (e: Exception) {
            Log.e("com.example.client", "Brella notifications fetch failed", e)
            null
        }
    }
}
