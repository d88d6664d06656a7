/*
 * Drives the push service directly against a local account server. Each test signs in and grants
 * the notification permission. It then feeds the service data-only messages or new tokens. It
 * checks the notifications held by the shadow notification manager, the seen-ID set in shared
 * preferences, and what the server recorded. Server calls finish off the test thread, so facts
 * about the account are polled with a timeout. The server is stopped after every test, so each
 * test starts with a new one.
 */
package com.belvetec.ang.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context

import accountserver.AccountServer

import com.belvetec.ang.handler.BrellaFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import unnamed.BrellaApi

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: AccountServer
    private lateinit var account: AccountServer.Account
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        server = startAccountServer()
        account = signedIn(server)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun shown(): List<Notification> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds and creates a new service for every message, so pushes share no service instance; the
     * pairs become the message's data map.
     */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(BrellaFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build())
    }

    /**
     * Polls every 20 ms until the condition holds; after 10 000 ms, check throws
     * IllegalStateException with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun pushedNotificationIsShownRecordedAndReportedSeen() {
        push("id" to "7", "title" to "Hello", "body" to "New servers are here")
        val notification = shown().single()
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New servers are here", notification.extras.getString(Notification.EXTRA_TEXT))
        // The seen ID is written locally at once, as the string "7", while the server report
        // arrives later and is polled for below.
        assertEquals(setOf("7"), context.getSharedPreferences("brella_user_notifications", 0).getStringSet("seen_ids", null))
        waitFor { 7 in account.seenNotifications }
    }

    @Test
    fun messageWithoutBodyIsDroppedAndTitleDefaults() {
        push("id" to "8", "title" to "No body")
        assertTrue(shown().isEmpty())
        // This message carries its ID under notification_id and has no title, so the shown title
        // falls back to the app's default.
        push("notification_id" to "9", "body" to "Hi")
        assertEquals("NetCat VPN", shown().single().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun withoutPermissionNothingIsShownOrRecorded() {
        // Denying here overrides the grant made in signIn for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("id" to "7", "body" to "Hi")
        assertTrue(shown().isEmpty())
        // A null set means the seen-ID key was never written.
        assertEquals(null, context.getSharedPreferences("brella_user_notifications", 0).getStringSet("seen_ids", null))
    }

    @Test
    fun newTokenIsRegisteredOnlyWithAccountToken() {
        val service = Robolectric.buildService(BrellaFirebaseMessagingService::class.java).create().get()
        service.onNewToken("push-1")
        waitFor { "push-1" in account.pushTokens }

        // Once the account token is cleared, a new push token must not reach the server; with
        // nothing to poll for, a fixed 300 ms sleep gives any background call time to land.
        BrellaApi.clearAccountToken()
        service.onNewToken("push-2")
        Thread.sleep(300)
        assertEquals(setOf("push-1"), account.pushTokens)
    }

    @Test
    fun unseenNotificationsAreShownOnStart() {
        server.addNotification("cat@example.com", 1, "Seen", "Old news")
        server.addNotification("cat@example.com", 2, "Fresh", "News")
        // Notification 1 is marked seen only on the device, so on start it must not be shown but
        // must still be reported; 2 must be both shown and reported.
        context.getSharedPreferences("brella_user_notifications", 0).edit().putStringSet("seen_ids", setOf("1")).commit()
        val robot = AppRobot().start()
        robot.waitUntil { shown().isNotEmpty() && 2 in account.seenNotifications && 1 in account.seenNotifications }
        assertEquals(listOf("Fresh"), shown().map { it.extras.getString(Notification.EXTRA_TITLE) })
        // The shown ID is merged into the stored set, giving both IDs.
        assertEquals(setOf("1", "2"), context.getSharedPreferences("brella_user_notifications", 0).getStringSet("seen_ids", null))
    }
}
