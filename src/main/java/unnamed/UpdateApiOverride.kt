package unnamed

import com.belvetec.ang.handler.MmkvManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Sends the update check to the base URL in the setting pref_update_api_url instead of the host the
 * code names, for runs and tests against the update stand-in on this machine.
 */
object UpdateApiOverride {
    const val PREF_UPDATE_API_URL = "pref_update_api_url"

    @JvmStatic
    fun resolve(url: String): String {
        val base = MmkvManager.decodeSettingsString(PREF_UPDATE_API_URL, null)?.toHttpUrlOrNull() ?: return url
        return url.toHttpUrl().newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }
}
