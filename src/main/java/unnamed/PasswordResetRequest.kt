/*
 * Sends a password reset request for an email and shows the outcome. The email goes into a JSON
 * body with a fixed account page address and is posted through TariffClient. The reply becomes a
 * SimpleResult of success, status and message. AccountViewUpdater gets that result, the button and
 * the status view, and runs on the main dispatcher.
 */
package unnamed

import android.util.Log
import android.widget.TextView
import com.belvetec.ang.handler.BrellaAccountManager.SimpleResult
import com.belvetec.ang.ui.MainActivity
import com.google.android.material.button.MaterialButton
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

// Asks the account service to mail a password reset link; AccountViewUpdater shows the result.
suspend fun requestPasswordReset(email: String, button: MaterialButton, statusView: TextView, activity: MainActivity) {
    // Locale.ROOT keeps lowercasing independent of the device locale.
    val normalizedEmail = email.trim().lowercase(Locale.ROOT)
    val requestBody = JSONObject()
        .put("email", normalizedEmail)
        .put("account_url", "https://accounts.example/account.html")
        .toString()
        .toRequestBody(BrellaApi.JSON_MEDIA_TYPE)
    val builder = Request.Builder()
    builder.url("https://api.accounts.example/api/v1/auth/password-reset/request")
    builder.method("POST", requestBody)
    val request = builder.build()
    val result = try {
        // use closes the response after its body is read.
        TariffClient.execute(request).use { httpResponse ->
            val body = httpResponse.body?.string().orEmpty()
            // A blank body becomes an empty object, so the defaults decide the result: ok counts
            // as true and status follows isSuccessful.
            val json = if (body.isBlank()) JSONObject() else JSONObject(body)
            // Success needs both a 2xx code and an ok that isn't false. A 400 reply with
            // {"ok":true} still fails, with its status taken from the body or, when absent,
            // "error".
            SimpleResult(
                httpResponse.isSuccessful && json.optBoolean("ok", true),
                json.optString(
                    "status",
                    if (httpResponse.isSuccessful) "accepted" else "error"
                ),
                json.optString("message", ""),
            )
        }
    } catch (exception: Exception) {
        Log.e("com.netcat.vpn", "Brella password reset request failed", exception)
        // Any exception, including a body that is not valid JSON, reports network_error.
        SimpleResult(false, "network_error", "network_error")
    }

    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Main, AccountViewUpdater(button, statusView, result, activity, null) as suspend CoroutineScope.() -> Any?)
}
