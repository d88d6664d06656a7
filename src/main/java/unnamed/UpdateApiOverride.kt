/*
 * Rebases a URL through AccountApiOverride.rebase with this setting's key, and returns the input
 * unchanged when rebase gives null.
 */
package unnamed

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Sends the update check to the base URL in the setting pref_update_api_url instead of the host the
 * code names, for runs and tests against the update stand-in on this machine.
 */
object UpdateApiOverride {
    const val PREF_UPDATE_API_URL = "pref_update_api_url"

    @JvmStatic
    fun resolve(url: String): String {
        return AccountApiOverride.rebase(url.toHttpUrl(), PREF_UPDATE_API_URL)?.toString() ?: url
    }
}
