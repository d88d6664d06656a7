package unnamed

import android.content.Context
import android.util.Log
import com.belvetec.ang.handler.BrellaAccountManager.BrellaNotification
import com.belvetec.ang.ui.MainActivity
import org.json.JSONObject

class NotificationFetchContinuation(
    private val activity: MainActivity
) {

    suspend fun invoke(scope: dx) {
        val emptyIds = v80.O
        val token = BrellaApi.getAccountToken()
        var notifications: List<BrellaNotification> = s80.O
        // Without a token nothing is fetched and the list stays empty.
        if (!kz1.p0(token)) {
            notifications = fetchNotifications(token) ?: s80.O
        }
        notifications.forEach { notification ->
            // Notifications without a positive id count as already seen
            val seen = if (notification.id > 0) {
                val prefs = activity.getSharedPreferences("brella_user_notifications", Context.MODE_PRIVATE)
                val set = prefs.getStringSet("seen_ids", emptyIds) ?: emptyIds
                set.contains(notification.id.toString())
            } else true
            // Already seen notifications are still reported through markNotificationSeen but never
            // shown again.
            if (seen) {
                BrellaApi.markNotificationSeen(notification.id)
                return@forEach
            }
            val shown = ry.R(g11.a, dz(activity, notification, null, 4)) as Boolean
            // A notification that was not shown is neither stored nor marked, so it is tried again
            // on the next run.
            if (shown) {
                if (notification.id > 0) {
                    val prefs = activity.getSharedPreferences("brella_user_notifications", Context.MODE_PRIVATE)
                    val set = fr.D0(prefs.getStringSet("seen_ids", emptyIds) ?: emptyIds)
                    // The preference is written only when the id is new.
                    if (set.add(notification.id.toString())) {
                        prefs.edit().putStringSet("seen_ids", set).apply()
                    }
                }
                BrellaApi.markNotificationSeen(notification.id)
            }
        }
    }

    private suspend fun fetchNotifications(token: String): List<BrellaNotification>? {
        val urlBuilder = ro0(0)
        urlBuilder.f(null, "https://api.service.example/api/v1/notifications")
        val queryBuilder = urlBuilder.c().f()
        queryBuilder.a("platform", "android")
        queryBuilder.a("app_instance_id", BrellaApi.getOrCreateAppInstanceId())
        val url = queryBuilder.c()
        val requestBuilder = jc(12)
        requestBuilder.P = url
        requestBuilder.B("Authorization", "Bearer $token")
        requestBuilder.w()
        val request = i51(requestBuilder)
        return try {
            TariffClient.fetchTariffs(request).use { response ->
                if (!response.d0) return@use null
                val json = JSONObject(response.U?.r() ?: "")
                BrellaApi.parseNotifications(json)
            }
        } catch (e: Exception) {
            Log.e("com.example.client", "Brella notifications fetch failed", e)
            null
        }
    }
}
