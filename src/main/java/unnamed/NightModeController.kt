/*
 * Reads the night-mode setting and applies it in three calls that must come in order:
 * NightModeController.reload, ThemeHelper.refresh, then ThemeHelper.flush. Skipping a step applies
 * an older value, and a flush before any refresh applies MODE_NIGHT_UNSPECIFIED.
 */
package unnamed

import androidx.appcompat.app.AppCompatDelegate

import com.belvetec.ang.handler.MmkvManager

/** The night mode that the setting pref_ui_mode_night picks: "1" light, "2" dark, else the system's. */
object NightModeController {
    @JvmStatic
    var mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        private set

    @JvmStatic
    fun reload() {
        // A missing setting reads as "0", which follows the system, like any value other than "1"
        // and "2".
        mode = when (MmkvManager.decodeSettingsString("pref_ui_mode_night", "0")) {
            "1" -> AppCompatDelegate.MODE_NIGHT_NO
            "2" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }
}

/** Applies the night mode to the app's screens through AppCompatDelegate, which recreates them when it changes. */
object ThemeHelper {
    private var pendingMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED

    /** Takes the mode that NightModeController read. */
    @JvmStatic
    fun refresh() {
        pendingMode = NightModeController.mode
    }

    /** Applies the taken mode when it differs from the one in force. */
    @JvmStatic
    fun flush() {
        // An unchanged mode is not set again, because setting a new one recreates the screens.
        if (pendingMode != AppCompatDelegate.getDefaultNightMode()) AppCompatDelegate.setDefaultNightMode(pendingMode)
    }
}
