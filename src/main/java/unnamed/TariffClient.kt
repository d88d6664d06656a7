/*
 * Runs each request synchronously on one shared OkHttp client with 15-second connect and 20-second
 * read timeouts, passing every call through AccountApiOverride's interceptor.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** The one OkHttpClient of the account service's calls. */
object TariffClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(AccountApiOverride)
        .build()

    @JvmStatic
    fun execute(request: Request): Response = client.newCall(request).execute()
}
