/*
 * Talks to a remote account API over HTTP through one shared OkHttpClient and keeps a session
 * token in settings storage. Email login and registration share one request routine that turns
 * HTTP status codes into short status strings instead of throwing. Device-code sign-in is a
 * create-then-poll pair whose methods let I/O and JSON errors reach the caller. Server sync takes
 * a token from BrellaApi, fetches the account's server configs, imports them under the
 * "netcat-account" subscription and selects one. Every call blocks on execute(), so callers must
 * run these methods off the main thread.
 */
package com.belvetec.ang.handler

import android.util.Log
import com.belvetec.ang.dto.SubscriptionItem
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.AccountApiOverride
import unnamed.BrellaApi

object NetCatAccountManager {

    /**
     * Settings key that getToken, saveToken and clearToken all read and write.
     */
    private const val KEY_TOKEN = "netcat_account_token"
    private const val API_BASE = "https://api.service.example/api/v1"
    private val jsonMedia = "application/json; charset=utf-8".toMediaType()
    /**
     * Shared by every request here: 15-second connect and read timeouts, and each call passes
     * through the AccountApiOverride interceptor.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AccountApiOverride)
        .build()

    data class DeviceCode(val code: String, val expiresIn: Int)

    data class PollResult(
        val status: String,
        val token: String? = null,
        val message: String? = null
    )

    data class EmailAuthResult(
        val token: String?,
        val status: String,
        val message: String
    )

    data class SyncResult(
        val imported: Int,
        val status: String,
        val message: String
    )

    /**
     * Returns "" when nothing is stored or the stored value is null, so callers never receive
     * null.
     */
    fun getToken(): String = MmkvManager.decodeSettingsString(KEY_TOKEN, "") ?: ""

    fun hasToken(): Boolean = getToken().isNotBlank()

    /**
     * Writes "" instead of removing the key; hasToken then reports false because it checks
     * isNotBlank.
     */
    fun clearToken() {
        MmkvManager.encodeSettings(KEY_TOKEN, "")
    }

    fun saveToken(token: String) {
        MmkvManager.encodeSettings(KEY_TOKEN, token)
    }

    fun loginWithEmail(email: String, password: String): EmailAuthResult = authWithEmail("login", email, password)

    fun registerWithEmail(email: String, password: String): EmailAuthResult =
        authWithEmail("register", email, password)

    private fun authWithEmail(action: String, email: String, password: String): EmailAuthResult {
        return try {
            val body = JSONObject()
                .put("email", email.trim().lowercase())
                .put("password", password)
                .toString()
                .toRequestBody(jsonMedia)
            val request = Request.Builder()
                .url("$API_BASE/auth/$action")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // A blank body becomes an empty object, so the optString defaults below apply
                // instead of a parse error.
                val json = if (text.isBlank()) JSONObject() else JSONObject(text)
                // The server's "message" is used when present, otherwise the status string itself,
                // so a 409 with an empty body gives ("email_exists", "email_exists").
                when (response.code) {
                    // A success whose "token" is missing or blank still has status "ok" with token
                    // null, so callers must check the token as well.
                    200, 201 -> EmailAuthResult(
                        token = json.optString("token").ifBlank { null },
                        status = "ok",
                        message = json.optString("message", "ok")
                    )
                    400 -> EmailAuthResult(null, "invalid", json.optString("message", "invalid"))
                    401, 403 -> EmailAuthResult(null, "wrong_credentials", json.optString("message", "wrong_credentials"))
                    404 -> EmailAuthResult(null, "not_found", json.optString("message", "not_found"))
                    409 -> EmailAuthResult(null, "email_exists", json.optString("message", "email_exists"))
                    429 -> EmailAuthResult(null, "rate_limited", json.optString("message", "rate_limited"))
                    else -> EmailAuthResult(null, "error", json.optString("message", "error"))
                }
            }
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "NetCat email auth failed", e)
            EmailAuthResult(null, "network_error", "network_error")
        }
    }

    /**
     * Unlike email auth, failures throw: a non-2xx code raises IllegalStateException. A missing
     * "code" field yields "", and a missing "expires_in" defaults to 600.
     */
    @Throws(IOException::class, JSONException::class)
    fun createDeviceCode(deviceName: String): DeviceCode {
        val body = JSONObject()
            .put("platform", "android")
            .put("device_name", deviceName)
            .toString()
            .toRequestBody(jsonMedia)
        val request = Request.Builder()
            .url("$API_BASE/device-code")
            .post(body)
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("NetCat API: ${response.code}")
            }
            val json = JSONObject(response.body!!.string())
            return DeviceCode(
                code = json.optString("code"),
                expiresIn = json.optInt("expires_in", 600)
            )
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun pollDeviceCode(code: String): PollResult {
        val request = Request.Builder()
            .url("$API_BASE/device-code/${code.trim().uppercase()}")
            .get()
            .build()

        client.newCall(request).execute().use { response ->
            val text = response.body!!.string()
            if (!response.isSuccessful) {
                return PollResult("not_found", message = text)
            }
            val json = JSONObject(text)
            return PollResult(
                status = json.optString("status"),
                token = json.optString("token").ifBlank { null },
                message = json.optString("message").ifBlank { null }
            )
        }
    }

    /**
     * Sends the same request as pollDeviceCode and returns its result unchanged.
     */
    @Throws(IOException::class, JSONException::class)
    fun loginWithCode(code: String): PollResult = pollDeviceCode(code)

    fun syncServers(): SyncResult {
        // The token comes from BrellaApi, not from getToken; when it is blank, login_required is
        // returned without sending a request.
        val token = BrellaApi.INSTANCE.accountToken
        if (token.isBlank()) {
            return SyncResult(0, "login_required", "Connect your NetCat account.")
        }

        val request = Request.Builder()
            .url("$API_BASE/me/servers")
            .header("Authorization", "Bearer $token")
            .get()
            .build()

        return try {
            client.newCall(request).execute().use { response ->
                if (response.code == 401) {
                    // Dropping the token makes hasAccountToken false, so the next sync returns
                    // login_required without a request.
                    BrellaApi.clearAccountToken()
                    return SyncResult(0, "login_required", "Session expired. Sign in again.")
                }
                // Failures other than 401 leave the token in place.
                if (!response.isSuccessful) {
                    return SyncResult(0, "failed", "Could not load NetCat servers.")
                }

                val json = JSONObject(response.body!!.string())
                val servers = json.optJSONArray("servers")
                val configs = mutableListOf<String>()
                if (servers != null) {
                    // Elements that are not objects, or that lack a non-blank "config", are
                    // skipped. Each kept config becomes one line of the batch text.
                    for (i in 0 until servers.length()) {
                        val item = servers.optJSONObject(i) ?: continue
                        val config = item.optString("config").orEmpty()
                        if (config.isNotBlank()) {
                            configs.add(config)
                        }
                    }
                }

                if (configs.isEmpty()) {
                    // With no usable configs, the server's "status" is passed through, defaulting
                    // to "empty", and nothing is saved or imported.
                    return SyncResult(0, json.optString("status", "empty"), "No active servers yet.")
                }

                // The subscription record is written before the import, stamped with the current
                // time, so it exists even if the import adds nothing.
                MmkvManager.saveSubscription("netcat-account", SubscriptionItem(remarks = "NetCat", lastUpdated = System.currentTimeMillis()))
                // Only the first element of the returned pair is used, as the imported count.
                val imported = AngConfigManager.importBatchConfig(
                    configs.joinToString("\n"),
                    "netcat-account",
                    true
                ).first
                // Select the first imported account server
                if (imported > 0) {
                    // Selection runs only when at least one server was imported, and it takes
                    // whatever decodeServerList returns first for this subscription.
                    MmkvManager.decodeServerList("netcat-account").firstOrNull()
                        ?.let { MmkvManager.setSelectServer(it) }
                }
                SyncResult(imported, "active", "NetCat servers updated: $imported")
            }
        } catch (e: Exception) {
            // Catches exceptions thrown by the request, the parsing or the import and maps them to
            // "failed". The early returns inside use above do not pass through here.
            Log.e("com.netcat.vpn", "NetCat sync failed", e)
            SyncResult(0, "failed", "NetCat API is temporarily unavailable.")
        }
    }
}
