/*
 * Checks, under Robolectric, that starting the app from its launcher shows the home layout, asks
 * for the notification permission and builds a bottom navigation ordered home, servers, settings.
 * Each test first resets shared process state.
 */
package com.belvetec.ang.ui

import android.Manifest
import android.view.View

import com.netcat.vpn.R

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun reset() = resetProcessState()

    @Test
    fun launcherIntentShowsHomeAndBottomNavigation() {
        val activity = AppRobot().start().activity
        val binding = activity.binding
        assertEquals(View.VISIBLE, binding.layoutHome.visibility)
        // lastRequestedPermission keeps only the latest request, so this also fails if another
        // permission was asked for after notifications.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        val menu = binding.bottomNav.menu
        assertEquals(listOf(R.id.nav_home, R.id.nav_servers, R.id.nav_settings),
            (0 until menu.size()).map { menu.getItem(it).itemId })
    }
}
