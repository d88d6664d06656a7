/*
 * Posts one of the account service's notifications. It checks the permission and makes sure the
 * channel exists. It then builds a notification that opens MainActivity and may carry one button
 * that opens a link. The notification's id serves as the notification id and as the request code
 * of its PendingIntents, so posting the same id again replaces the earlier notification.
 */
package unnamed

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belvetec.ang.handler.BrellaAccountManager.BrellaNotification
import com.belvetec.ang.ui.MainActivity
import com.netcat.vpn.R

/** Shows the account service's notifications. */
object NotificationHelper {
    const val CHANNEL_ID = "brella_notifications"

    /** Shows [notification]; false when notifications are not permitted. */
    @JvmStatic
    fun showNotification(context: Context, notification: BrellaNotification): Boolean {
        // From API 33 posting needs the runtime permission; without it nothing is shown and the
        // caller gets false.
        if (Build.VERSION.SDK_INT >= 33 &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26. Creating one that already exists again only updates its
            // name and keeps the user's settings.
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        val open = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // API 31 and later require a mutability flag on every PendingIntent, hence FLAG_IMMUTABLE
        // on both.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, notification.id, open, PendingIntent.FLAG_IMMUTABLE))
        if (notification.actionLabel != null && notification.actionUrl != null) {
            val action = Intent(Intent.ACTION_VIEW, Uri.parse(notification.actionUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // This uses the same request code as the content intent, but its Intent has another
            // action and target, so it stays a separate PendingIntent.
            builder.addAction(0, notification.actionLabel, PendingIntent.getActivity(context, notification.id, action, PendingIntent.FLAG_IMMUTABLE))
        }
        NotificationManagerCompat.from(context).notify(notification.id, builder.build())
        return true
    }
}
