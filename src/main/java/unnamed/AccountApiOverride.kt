/*
 * Acts as an OkHttp interceptor that moves each request onto the scheme, host and port of a base
 * URL read from the settings, keeping the path and query. Without a usable setting, the request
 * goes out unchanged.
 */
package unnamed

import com.belvetec.ang.handler.MmkvManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the account service's requests to the base URL in the setting pref_account_api_url instead
 * of the hosts the code names, for runs and tests against the stand-in on this machine.
 */
object AccountApiOverride : Interceptor {
    const val PREF_ACCOUNT_API_URL = "pref_account_api_url"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = rebase(request.url, PREF_ACCOUNT_API_URL) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /** [url] on the scheme, host and port of the base URL in the setting [pref]; null without the setting. */
    fun rebase(url: HttpUrl, pref: String): HttpUrl? {
        // A missing or unparsable setting gives null, and intercept then proceeds with the
        // original request.
        val base = MmkvManager.decodeSettingsString(pref, null)?.toHttpUrlOrNull() ?: return null
        return url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }
}
