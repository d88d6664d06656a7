/*
 * Prepares the app process before any screen or service runs. It keeps the instance for static
 * access, opens MMKV storage and applies the stored night mode. It schedules the subscription
 * update work only when automatic update is switched on. WorkManager takes its configuration from
 * this class.
 */
package com.belvetec.ang

import android.app.Application
import androidx.work.Configuration
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SubscriptionUpdater
import com.belvetec.ang.ui.SettingsActivity
import com.tencent.mmkv.MMKV

class AngApplication : Application(), Configuration.Provider {
    companion object {
        @JvmStatic
        lateinit var application: AngApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so code that runs later in onCreate can already reach the instance through
        // application.
        application = this
        // MMKV must be initialized before the settings reads below, which go through MmkvManager.
        MMKV.initialize(this)
        // The night mode that the settings hold
        SettingsActivity.onUiModePrefChanged("pref_ui_mode_night")
        // WorkManager is started only for an automatic update that is switched on.
        if (MmkvManager.decodeSettingsBool("pref_auto_update_subscription", false)) {
            SubscriptionUpdater.schedule(this)
        }
    }

    // WorkManager starts on demand with this configuration.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
