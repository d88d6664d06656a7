/*
 * Turns incoming Firebase Cloud Messaging messages into BrellaNotification objects and shows them
 * through NotificationHelper. When a notification is shown and has a positive id, the id is saved
 * in private preferences and passed to a NotificationTask on a new thread. A new registration
 * token is passed to a TokenUpdateTask on its own thread.
 */
package com.belvetec.ang.handler;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import unnamed.NotificationHelper;
import unnamed.NotificationTask;
import unnamed.TokenUpdateTask;

public final class BrellaFirebaseMessagingService extends FirebaseMessagingService {
   /**
    * Fallback id for when neither "id" nor "notification_id" parses as an integer. Because it is
    * not positive, such notifications are never saved as seen or passed to NotificationTask.
    */
   public static final int DEFAULT_NOTIFICATION_ID = 0;

   @Override
   public final void onMessageReceived(RemoteMessage remoteMessage) {
      // The message data, without the keys that the messaging transport reserves for itself
      Map<String, String> map = remoteMessage.getData();
      String idText = map.get("id");
      Integer idFromId = idText != null ? StringsKt.toIntOrNull(idText) : null;
      // "notification_id" is read only when "id" is missing or not an integer, so a valid "id"
      // wins. For example, id="abc" with notification_id="7" gives 7.
      String notificationIdText = idFromId == null ? map.get("notification_id") : null;

      Integer idFromNotificationId = notificationIdText != null ? StringsKt.toIntOrNull(notificationIdText) : null;
      int id = idFromId != null ? idFromId : (idFromNotificationId != null ? idFromNotificationId : DEFAULT_NOTIFICATION_ID);
      String title = map.get("title");
      // The title falls back from the data "title" to the notification payload's title, then to a
      // fixed app name.
      if (title == null) {
         // The notification payload is built from the message only once, and the body lookup
         // below reuses it.
         RemoteMessage.Notification notificationInfo = remoteMessage.getNotification();
         String notificationTitle;
         if (notificationInfo != null) {
            notificationTitle = notificationInfo.getTitle();
         } else {
            notificationTitle = null;
         }

         if (notificationTitle != null) {
            title = notificationTitle;
         } else {
            title = "NetCat VPN";
         }
      }

      // If neither the data map nor the notification payload has a body, the message is dropped
      // without a log.
      String body = map.get("body");
      if (body == null) {
         RemoteMessage.Notification notificationInfo = remoteMessage.getNotification();
         if (notificationInfo == null) {
            return;
         }

         body = notificationInfo.getBody();
         if (body == null) {
            return;
         }
      }

      String actionType = map.get("action_type");
      BrellaAccountManager.BrellaNotification notification = new BrellaAccountManager.BrellaNotification(
         id,
         title,
         body,
         map.get("created_at"),
         map.get("expires_at"),
         actionType == null ? "none" : actionType,
         map.get("action_label"),
         map.get("action_url")
      );
      boolean shown = NotificationHelper.showNotification(this, notification);
      if (shown) {
         int notificationId = notification.getId();
         if (notificationId > 0) {
            // Remember the shown notification id
            SharedPreferences sharedPreferences = getSharedPreferences("brella_user_notifications", MODE_PRIVATE);
            Set<String> emptySet = Collections.emptySet();
            Set<String> stringSet = sharedPreferences.getStringSet("seen_ids", emptySet);
            // getStringSet's result is copied into a mutable set before adding. The preference is
            // written only when the id is new, so a repeated push causes no write.
            Set<String> seenIds = CollectionsKt.toMutableSet(stringSet != null ? stringSet : emptySet);
            if (seenIds.add(String.valueOf(notificationId))) {
               sharedPreferences.edit().putStringSet("seen_ids", seenIds).apply();
            }
         }
      }

      // Only a shown notification with a positive id starts the task. The thread is not joined, so
      // this callback returns without waiting.
      if (shown && id > 0) {
         new Thread(new NotificationTask(id)).start();
         return;
      }

      // A shown notification with id 0 ends here without a log.
      if (!shown) {
         Log.w("com.netcat.vpn", "Brella push notification skipped: notification permission is not granted");
      }
   }

   @Override
   public final void onNewToken(String token) {
      // The token work runs on a new thread, so this callback returns without waiting for it.
      new Thread(new TokenUpdateTask(3, token)).start();
   }
}
