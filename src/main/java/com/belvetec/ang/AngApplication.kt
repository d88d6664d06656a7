package com.belvetec.ang

import android.app.Application
import com.belvetec.ang.ui.SettingsActivity
import com.tencent.mmkv.MMKV

class AngApplication : Application() {
    companion object {
        @JvmStatic
        lateinit var application: AngApplication
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        MMKV.initialize(this)
        // The night mode that the settings hold
        SettingsActivity.onUiModePrefChanged("pref_ui_mode_night")
    }
}
