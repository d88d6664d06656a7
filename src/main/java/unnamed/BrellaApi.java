/*
 * Wraps an account service's HTTP API: each network method builds an OkHttp request, usually with
 * a JSON body, runs it through TariffClient, reads the JSON reply and maps status codes and fields
 * into BrellaAccountManager result objects. The shared state is the account token. getAccountToken
 * reads it from SecureStorage and moves an older MMKV copy over; authenticated calls send it as a
 * Bearer header; clearAccountToken drops it together with the transport settings and the
 * subscription flag. syncServers stores the returned configs as a subscription group through
 * AngConfigManager. The Telegram flow runs start, poll, then importTelegramBootstrap. Static
 * parsers fill defaults for missing reply fields.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AngConfigManager;
import com.belvetec.ang.handler.BrellaAccountManager;
import com.belvetec.ang.handler.MmkvManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class BrellaApi {
    /**
     * Shared instance for the non-static members, which read and write the same token storage and
     * so need no per-object state.
     */
    public static final BrellaApi INSTANCE = new BrellaApi();

    /**
     * Content type for every JSON request body built here, fixed to UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Returns the token, or an empty string when neither store holds one, so callers test it with
     * isBlank rather than against null.
     */
    public final String getAccountToken() {
        // The encrypted store is read first; when it holds a non-blank value, the legacy MMKV key
        // is never consulted.
        String encrypted = SecureStorage.getDecryptedPref("account_token", "account_token_iv", "Brella account token");
        if (!StringsKt.isBlank(encrypted)) {
            return encrypted;
        }
        // Move a token kept in plain MMKV storage into the encrypted store.
        String legacy = MmkvManager.mmkv().decodeString("brella_account_token", "");
        // decodeString may still give null despite the default, so null is folded into an empty
        // string before the blank check.
        if (legacy == null) {
            legacy = "";
        }
        // Migration happens once: the value is written encrypted, the plain key is blanked, and
        // only then is refreshFcmToken called.
        if (!StringsKt.isBlank(legacy)) {
            SecureStorage.putEncryptedPref("account_token", "account_token_iv", legacy, "Brella account token");
            // Blanking the plain key before refreshFcmToken matters because that method calls back
            // into this one. The nested call then finds the encrypted copy, or an empty legacy
            // key, and does not migrate a second time.
            MmkvManager.encodeString("brella_account_token", "");
            refreshFcmToken();
        }
        // The legacy value is returned as-is on the migration path, so the first call and later
        // calls give the same token.
        return legacy;
    }

    public final boolean hasAccountToken() {
        // Checking for a token can trigger the one-time migration inside getAccountToken.
        return !StringsKt.isBlank(getAccountToken());
    }

    /**
     * Returns a random UUID that is created on first use and stored in MMKV, so later calls get
     * the same id. A stored blank value counts as missing and is replaced.
     */
    public static String getOrCreateAppInstanceId() {
        MMKV mmkv = MmkvManager.mmkv();
        String existing = mmkv.decodeString("brella_app_instance_id", "");
        if (existing == null) {
            existing = "";
        }
        if (!StringsKt.isBlank(existing)) {
            return existing;
        }
        String created = UUID.randomUUID().toString();
        MmkvManager.encodeString("brella_app_instance_id", created);
        return created;
    }

    /**
     * Tariffs are public, so no Authorization header is sent. Every failure path ends in an empty
     * list: a non-success code, a missing or malformed body, or any exception from the client.
     */
    public static List fetchTariffs() {
        List list;
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/tariffs");
        builder.get();
        Request clientRequest = builder.build();
        try {
            Response response = TariffClient.execute(clientRequest);
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    String string = responseBody != null ? responseBody.string() : null;
                    // A null body becomes an empty string, which the JSONObject constructor
                    // rejects. That exception reaches the outer catch, is logged, and yields an
                    // empty list.
                    list = parseTariffs(new JSONObject(string == null ? "" : string));
                } else {
                    list = CollectionsKt.emptyList();
                }
            } catch (Throwable th) {
                // closeFinally closes the response while keeping the original exception as the one
                // rethrown. The success path closes it explicitly below.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Brella tariffs fetch failed", e);
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    /**
     * Action is appended to the auth path as given, so the caller chooses the endpoint. A null
     * passwordConfirm leaves the field out of the body entirely.
     */
    public static BrellaAccountManager.EmailAuthResult emailAuth(String action, String email, String password, String passwordConfirm) {
        try {
            JSONObject body = new JSONObject().put("email", StringsKt.trim((CharSequence) email).toString().toLowerCase(Locale.ROOT)).put("password", password);
            if (passwordConfirm != null) {
                body.put("password_confirm", passwordConfirm);
            }
            RequestBody requestBody = RequestBody.create(body.toString(), JSON_MEDIA_TYPE);
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.vpn-service.example/api/v1/auth/".concat(action));
            builder.method("POST", requestBody);
            Request clientRequest = builder.build();
            try {
                Response response = TariffClient.execute(clientRequest);
                BrellaAccountManager.EmailAuthResult emailAuthResult;
                try {
                    ResponseBody responseBody = response.body();
                    String string = responseBody != null ? responseBody.string() : null;
                    if (string == null) {
                        string = "";
                    }
                    // A blank body gives an empty JSONObject, so every opt lookup below falls back
                    // to its default instead of failing.
                    JSONObject json = !StringsKt.isBlank(string) ? new JSONObject(string) : new JSONObject();
                    int code = response.code();
                    // Status mapping by code: 200 or 201 gives "ok" with the token, or null when
                    // it is blank; 400 takes "status", else "error", else "invalid"; 401 and 403
                    // give wrong_credentials; 404 gives not_found; 409 gives email_exists; 429
                    // gives rate_limited; any other code gives "error". The message defaults to
                    // the status word. For example, 409 with {"message":"Taken"} yields (null,
                    // "email_exists", "Taken").
                    emailAuthResult = (code == 200 || code == 201) ? new BrellaAccountManager.EmailAuthResult(StringsKt.isBlank(json.optString("token")) ? null : json.optString("token"), "ok", json.optString("message", "ok")) : code != 400 ? (code == 401 || code == 403) ? new BrellaAccountManager.EmailAuthResult(null, "wrong_credentials", json.optString("message", "wrong_credentials")) : code != 404 ? code != 409 ? code != 429 ? new BrellaAccountManager.EmailAuthResult(null, "error", json.optString("message", "error")) : new BrellaAccountManager.EmailAuthResult(null, "rate_limited", json.optString("message", "rate_limited")) : new BrellaAccountManager.EmailAuthResult(null, "email_exists", json.optString("message", "email_exists")) : new BrellaAccountManager.EmailAuthResult(null, "not_found", json.optString("message", "not_found")) : new BrellaAccountManager.EmailAuthResult(null, json.optString("status", json.optString("error", "invalid")), json.optString("message", "invalid"));
                } catch (Throwable th) {
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                response.close();
                return emailAuthResult;
            } catch (Exception e) {
                Log.e("com.netcat.vpn", "Brella email auth failed", e);
                // A non-JSON reply body also lands here, because the JSONException thrown by
                // parsing is caught before the outer handler. It is reported as network_error as
                // well.
                return new BrellaAccountManager.EmailAuthResult(null, "network_error", "network_error");
            }
        } catch (JSONException e) {
            // Only JSON errors raised while building the request body reach this handler, and they
            // are rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends the platform and device name without any account token and turns the reply into a
     * bootstrap result. Transport and parse failures become a network_error result with a zero
     * TTL.
     */
    public static BrellaAccountManager.TelegramBootstrapResult telegramBootstrap(String deviceName) throws JSONException {
        String body = new JSONObject().put("platform", "android").put("device_name", deviceName).toString();
        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/bootstrap/telegram-session");
        builder.method("POST", requestBody);
        Request clientRequest = builder.build();
        try {
            Response response = TariffClient.execute(clientRequest);
            BrellaAccountManager.TelegramBootstrapResult telegramBootstrapResult;
            try {
                boolean isSuccessful = response.isSuccessful();
                ResponseBody responseBody = response.body();
                String string = responseBody != null ? responseBody.string() : null;
                if (string == null) {
                    string = "";
                }
                JSONObject json = !StringsKt.isBlank(string) ? new JSONObject(string) : new JSONObject();
                // Success needs both an HTTP 2xx and "ok": true in the body; a missing "ok" counts
                // as false. The TTL comes from ttl_seconds, else expires_in, else 600, so
                // {"ok":true,"expires_in":300} gives 300. Blank config, telegram_url and message
                // values become null.
                telegramBootstrapResult = new BrellaAccountManager.TelegramBootstrapResult(isSuccessful && json.optBoolean("ok", false), json.optString("status", isSuccessful ? "ok" : "failed"), StringsKt.isBlank(json.optString("config")) ? null : json.optString("config"), json.optInt("ttl_seconds", json.optInt("expires_in", 600)), StringsKt.isBlank(json.optString("telegram_url")) ? null : json.optString("telegram_url"), StringsKt.isBlank(json.optString("message")) ? null : json.optString("message"));
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
            return telegramBootstrapResult;
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Brella Telegram bootstrap failed", e);
            return new BrellaAccountManager.TelegramBootstrapResult(false, "network_error", null, 0, null, "network_error");
        }
    }

    /**
     * Fire-and-forget: it returns silently without a token or for an id of zero or below, and it
     * only logs network failures.
     */
    public final void markNotificationSeen(int notificationId) {
        try {
            String accountToken = getAccountToken();
            if (StringsKt.isBlank(accountToken) || notificationId <= 0) {
                return;
            }
            String body = new JSONObject().put("platform", "android").put("app_instance_id", getOrCreateAppInstanceId()).toString();
            RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.vpn-service.example/api/v1/notifications/" + notificationId + "/seen");
            builder.header("Authorization", "Bearer ".concat(accountToken));
            builder.method("POST", requestBody);
            Request clientRequest = builder.build();
            try {
                // The reply is closed without being read; only sending the request matters here.
                TariffClient.execute(clientRequest).close();
            } catch (Exception e) {
                Log.e("com.netcat.vpn", "Brella notification seen failed", e);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Needs both an account token and a non-blank push token before any request is made.
     */
    public final void registerPushToken(String pushToken) {
        try {
            String accountToken = getAccountToken();
            // The results below are built but never handed back to the caller.
            if (StringsKt.isBlank(accountToken) || StringsKt.isBlank(pushToken)) {
                new BrellaAccountManager.SimpleResult(false, "login_required", "Connect your Brella account.");
                return;
            }
            // device_id is the manufacturer and model joined by a space and trimmed, alongside the
            // persistent app instance id.
            String body = new JSONObject().put("platform", "android").put("push_token", pushToken).put("device_id", StringsKt.trim((CharSequence) Build.MANUFACTURER + " " + Build.MODEL).toString()).put("app_instance_id", getOrCreateAppInstanceId()).toString();
            RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.vpn-service.example/api/v1/me/push-token");
            builder.header("Authorization", "Bearer ".concat(accountToken));
            builder.method("POST", requestBody);
            Request clientRequest = builder.build();
            try {
                Response response = TariffClient.execute(clientRequest);
                try {
                    boolean isSuccessful = response.isSuccessful();
                    ResponseBody responseBody = response.body();
                    String string = responseBody != null ? responseBody.string() : null;
                    if (string == null) {
                        string = "";
                    }
                    JSONObject json = !StringsKt.isBlank(string) ? new JSONObject(string) : new JSONObject();
                    // Unlike the bootstrap call, a missing "ok" counts as true here, so any 2xx
                    // reply without that field is treated as saved.
                    new BrellaAccountManager.SimpleResult(isSuccessful && json.optBoolean("ok", true), json.optString("status", isSuccessful ? "saved" : "error"), json.optString("message", ""));
                } catch (Throwable th) {
                    CloseableKt.closeFinally(response, th);
                    throw th;
                }
                response.close();
            } catch (Exception e) {
                Log.e("com.netcat.vpn", "Brella push token registration failed", e);
                new BrellaAccountManager.SimpleResult(false, "network_error", "network_error");
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Loads the account's server configs, stores them as the subscription group under the
     * "brella-account" key, and reports how many were imported. When there are none, the reply's
     * status and recovery fields are reported instead.
     */
    public final BrellaAccountManager.SyncResult syncServers() {
        String accountToken = getAccountToken();
        if (StringsKt.isBlank(accountToken)) {
            return new BrellaAccountManager.SyncResult(0, "login_required", "Connect your Brella account.", null);
        }
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/me/servers");
        builder.header("Authorization", "Bearer ".concat(accountToken));
        builder.get();
        Request clientRequest = builder.build();
        try {
            Response response = TariffClient.execute(clientRequest);
            BrellaAccountManager.SyncResult syncResult;
            try {
                // A 401 means the server rejected the token, so it is cleared locally before
                // reporting login_required. That also turns the subscription flag off.
                if (response.code() == 401) {
                    clearAccountToken();
                    syncResult = new BrellaAccountManager.SyncResult(0, "login_required", "Session expired. Sign in again.", null);
                } else if (!response.isSuccessful()) {
                    syncResult = new BrellaAccountManager.SyncResult(0, "failed", "Could not load Brella servers.", null);
                } else {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject transport = json.optJSONObject("transport");
                    // The transport object is stored as JSON text; a reply without one passes
                    // null.
                    TransportSettings.setTransportJson(transport != null ? transport.toString() : null);
                    JSONArray optJSONArray = json.optJSONArray("servers");
                    ArrayList configs = new ArrayList();
                    if (optJSONArray != null) {
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            // Entries that are not objects, or whose config is missing or blank,
                            // are skipped. For example, [{"config":"a"},{"config":" "},{}] keeps
                            // only "a".
                            String config = optJSONObject != null ? optJSONObject.optString("config") : null;
                            if (config == null) {
                                config = "";
                            }
                            if (!StringsKt.isBlank(config)) {
                                configs.add(config);
                            }
                        }
                    }
                    List copy = new ArrayList(configs);
                    if (copy.isEmpty()) {
                        // An empty server list is not treated as an error: the status comes from
                        // the reply's recovery or top-level fields with a zero count.
                        syncResult = parseSyncResult(json);
                    } else {
                        // The group is reused when present and its metadata is reset each time. An
                        // empty URL and auto-update off keep it from being refreshed outside this
                        // method.
                        SubscriptionItem subscription = MmkvManager.getSubscription("brella-account");
                        if (subscription == null) {
                            subscription = new SubscriptionItem();
                        }
                        subscription.setRemarks("Brella");
                        subscription.setUrl("");
                        subscription.setEnabled(true);
                        subscription.setAutoUpdate(false);
                        subscription.setLastUpdated(System.currentTimeMillis());
                        MmkvManager.saveSubscription("brella-account", subscription);
                        // All configs go to one import call, joined by newlines into a single text
                        // under the group key. getFirst is taken as the imported count.
                        int importedCount = AngConfigManager.importBatchConfig(String.join("\n", copy), "brella-account", false).getFirst();
                        List<String> serverList = MmkvManager.decodeServerList("brella-account");
                        String selectedServer = MmkvManager.getSelectedServer();
                        // A server is chosen only when nothing is selected yet, and it is the last
                        // entry of the group's list; an existing selection is left alone.
                        if ((selectedServer == null || StringsKt.isBlank(selectedServer)) && !serverList.isEmpty()) {
                            MmkvManager.setSelectServer(CollectionsKt.lastOrNull(serverList));
                        }
                        // A non-empty list always reports "active", so the flag written below
                        // becomes true on this path.
                        syncResult = new BrellaAccountManager.SyncResult(importedCount, "active", "NetCat servers updated: " + importedCount, null);
                    }
                    // The subscription flag follows each answer of the service.
                    MmkvManager.encodeSettings(UserSession.KEY_ACTIVE, "active".equals(syncResult.getStatus()));
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
            return syncResult;
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Brella sync failed", e);
            // Network and parse failures leave the stored token, group and subscription flag
            // unchanged and report "failed".
            return new BrellaAccountManager.SyncResult(0, "failed", "Brella API is temporarily unavailable.", null);
        }
    }

    /**
     * The account dialog's data: the dashboard (GET /api/v1/me) and, for an account without an
     * active subscription, the tariffs. A 401 answers login_required.
     */
    public final BrellaAccountManager.AccountOverviewResult fetchAccountOverview() {
        // Without a token the method returns login_required with no request made. Unlike
        // syncServers, a 401 here does not clear the token.
        String accountToken = getAccountToken();
        if (StringsKt.isBlank(accountToken)) {
            return new BrellaAccountManager.AccountOverviewResult(null, CollectionsKt.emptyList(), "login_required", "Connect your Brella account.");
        }
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/me");
        builder.header("Authorization", "Bearer ".concat(accountToken));
        try (Response response = TariffClient.execute(builder.build())) {
            if (response.code() == 401) {
                return new BrellaAccountManager.AccountOverviewResult(null, CollectionsKt.emptyList(), "login_required", "Session expired. Sign in again.");
            }
            if (!response.isSuccessful()) {
                return new BrellaAccountManager.AccountOverviewResult(null, CollectionsKt.emptyList(), "failed", "Could not load the account.");
            }
            BrellaAccountManager.AccountDashboard dashboard = parseDashboard(new JSONObject(response.body().string()));
            // Tariffs are fetched only when the subscription status is not "active". A failed
            // tariff fetch yields an empty list, because fetchTariffs swallows its own errors.
            List tariffs = "active".equals(dashboard.getSubscription().getStatus()) ? CollectionsKt.emptyList() : fetchTariffs();
            // The result's status is the subscription status, "inactive" when the reply has none,
            // and the message is left empty.
            return new BrellaAccountManager.AccountOverviewResult(dashboard, tariffs, dashboard.getSubscription().getStatus(), "");
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Brella account fetch failed", e);
            return new BrellaAccountManager.AccountOverviewResult(null, CollectionsKt.emptyList(), "network_error", "Brella API is temporarily unavailable.");
        }
    }

    /**
     * Removes the encrypted token and its IV, drops the stored transport settings and blanks the
     * legacy key, so getAccountToken has nothing left to migrate. The app instance id is kept.
     */
    public static void clearAccountToken() {
        SecureStorage.prefs.getValue().edit().remove("account_token").remove("account_token_iv").apply();
        TransportSettings.setTransportJson(null);
        MmkvManager.encodeString("brella_account_token", "");
        // The subscription flag ends with the session.
        MmkvManager.encodeSettings(UserSession.KEY_ACTIVE, false);
    }

    /**
     * Imports a Telegram bootstrap config into its own group and selects its first server. Returns
     * that server's id, or null when the config is blank or nothing was imported.
     */
    public static String importTelegramBootstrap(String config) {
        String guid = null;
        if (!StringsKt.isBlank(config)) {
            // removeSubscription runs before the read and save that follow, so the group is
            // written again under a key that was just removed.
            MmkvManager.removeSubscription("brella-telegram-bootstrap");
            SubscriptionItem subscription = MmkvManager.getSubscription("brella-telegram-bootstrap");
            if (subscription == null) {
                subscription = new SubscriptionItem();
            }
            subscription.setRemarks("Brella Telegram");
            subscription.setUrl("");
            subscription.setEnabled(true);
            subscription.setAutoUpdate(false);
            subscription.setLastUpdated(System.currentTimeMillis());
            MmkvManager.saveSubscription("brella-telegram-bootstrap", subscription);
            // Only a positive import count leads to picking a server. When the count is zero the
            // method still returns null.
            if (AngConfigManager.importBatchConfig(config, "brella-telegram-bootstrap", false).getFirst() > 0) {
                guid = CollectionsKt.firstOrNull(MmkvManager.decodeServerList("brella-telegram-bootstrap"));
                // A blank id is not selected but is still returned to the caller.
                if (guid != null && !StringsKt.isBlank(guid)) {
                    MmkvManager.setSelectServer(guid);
                }
            }
        }
        return guid;
    }

    /**
     * Unlike the other calls, failures are not turned into results. A non-2xx reply throws
     * IllegalStateException carrying the code, and I/O or parse errors propagate to the caller.
     */
    public static BrellaAccountManager.TelegramLoginRequest startTelegramLogin(String deviceName) throws IOException, JSONException {
        String body = new JSONObject().put("platform", "android").put("device_name", deviceName).toString();
        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/auth/telegram-login/start");
        builder.method("POST", requestBody);
        Response response = TariffClient.execute(builder.build());
        BrellaAccountManager.TelegramLoginRequest telegramLoginRequest;
        try {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Brella API: " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            // A missing token yields an empty string rather than null, and the lifetime defaults
            // to 600 when expires_in is absent.
            telegramLoginRequest = new BrellaAccountManager.TelegramLoginRequest(json.optString("token"), json.optInt("expires_in", 600));
        } catch (Throwable th) {
            CloseableKt.closeFinally(response, th);
            throw th;
        }
        response.close();
        return telegramLoginRequest;
    }

    /**
     * Polls the login state for the token returned by startTelegramLogin. The token is trimmed
     * before it is placed in the path.
     */
    public static BrellaAccountManager.TelegramLoginResult pollTelegramLogin(String loginToken) throws IOException, JSONException {
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.vpn-service.example/api/v1/auth/telegram-login/" + StringsKt.trim((CharSequence) loginToken).toString());
        builder.get();
        Response response = TariffClient.execute(builder.build());
        BrellaAccountManager.TelegramLoginResult telegramLoginResult;
        try {
            ResponseBody responseBody = response.body();
            String string = responseBody != null ? responseBody.string() : null;
            if (string == null) {
                string = "";
            }
            // Only a blank body is replaced by an empty object; a non-JSON body throws, and the
            // exception leaves the method after the response is closed.
            JSONObject json = !StringsKt.isBlank(string) ? new JSONObject(string) : new JSONObject();
            if (response.isSuccessful()) {
                // On 2xx the status may come back empty when absent, and blank token and message
                // values become null.
                telegramLoginResult = new BrellaAccountManager.TelegramLoginResult(json.optString("status"), StringsKt.isBlank(json.optString("token")) ? null : json.optString("token"), StringsKt.isBlank(json.optString("message")) ? null : json.optString("message"));
            } else {
                // On an error code the status defaults to not_found and the message defaults to
                // the raw body text. For example, a 404 with an empty body gives ("not_found",
                // null, "").
                telegramLoginResult = new BrellaAccountManager.TelegramLoginResult(json.optString("status", "not_found"), null, json.optString("message", string));
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(response, th);
            throw th;
        }
        response.close();
        return telegramLoginResult;
    }

    /**
     * Keeps only entries with a positive id, a non-blank name and a parsable price; other entries
     * are dropped without notice.
     */
    public static List parseTariffs(JSONObject payload) {
        JSONArray optJSONArray = payload.optJSONArray("tariffs");
        if (optJSONArray == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList tariffs = new ArrayList();
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                int id = optJSONObject.optInt("id", 0);
                String name = StringsKt.trim((CharSequence) optJSONObject.optString("name")).toString();
                Double parsePrice = parsePrice(optJSONObject);
                // NaN marks a missing or non-numeric price so that the filter below can reject it.
                double price = parsePrice != null ? parsePrice.doubleValue() : Double.NaN;
                if (id > 0 && !StringsKt.isBlank(name) && !Double.isNaN(price)) {
                    String description = StringsKt.trim((CharSequence) optJSONObject.optString("description", "")).toString();
                    int leftDays = optJSONObject.optInt("left_day", 0);
                    // The currency comes from "currency", else "price_currency", else GBP, and is
                    // upper-cased. For example, {"id":3,"name":" Pro
                    // ","price":4.5,"currency":"eur"} becomes (3, "Pro", "", 4.5, 0, "EUR").
                    String currency = StringsKt.trim((CharSequence) optJSONObject.optString("currency", optJSONObject.optString("price_currency", "GBP"))).toString().toUpperCase(Locale.ROOT);
                    // A currency key that is present but blank overrides the lookup default, so
                    // GBP is applied again here.
                    if (StringsKt.isBlank(currency)) {
                        currency = "GBP";
                    }
                    tariffs.add(new BrellaAccountManager.TariffPlan(id, name, description, price, leftDays, currency));
                }
            }
        }
        return new ArrayList(tariffs);
    }

    /**
     * Recovery fields take priority over the top-level ones; each is trimmed and a blank one falls
     * through. For example, {"status":"expired","recovery":{"action":"renew"}} gives (0,
     * "expired", "No active servers yet.", "renew").
     */
    public static BrellaAccountManager.SyncResult parseSyncResult(JSONObject payload) {
        JSONObject recovery = payload.optJSONObject("recovery");
        String payloadStatus = payload.optString("status", "empty");
        String payloadMessage = payload.optString("message", "No active servers yet.");
        String recoveryStatus = recovery != null ? recovery.optString("status") : null;
        if (recoveryStatus == null) {
            recoveryStatus = "";
        }
        String recoveryAction = recovery != null ? recovery.optString("action") : null;
        if (recoveryAction == null) {
            recoveryAction = "";
        }
        String recoveryMessage = recovery != null ? recovery.optString("message") : null;
        if (recoveryMessage == null) {
            recoveryMessage = "";
        }
        String status = StringsKt.trim((CharSequence) recoveryStatus).toString();
        String action = StringsKt.trim((CharSequence) recoveryAction).toString();
        String message = StringsKt.trim((CharSequence) recoveryMessage).toString();
        if (StringsKt.isBlank(status)) {
            // A top-level status that is present but blank still ends as "empty". The message
            // below is handled the same way.
            status = !StringsKt.isBlank(payloadStatus) ? payloadStatus : "empty";
        }
        if (StringsKt.isBlank(message)) {
            message = !StringsKt.isBlank(payloadMessage) ? payloadMessage : "No active servers yet.";
        }
        if (StringsKt.isBlank(action)) {
            action = null;
        }
        return new BrellaAccountManager.SyncResult(0, status, message, action);
    }

    /**
     * Returns null when price is absent, JSON null, or not convertible to a number, since
     * optDouble yields NaN in those cases.
     */
    public static Double parsePrice(JSONObject json) {
        if (!json.has("price") || json.isNull("price")) {
            return null;
        }
        double optDouble = json.optDouble("price");
        if (Double.isNaN(optDouble)) {
            return null;
        }
        return Double.valueOf(optDouble);
    }

    /**
     * A missing user or subscription object is replaced by an empty one, so every field falls back
     * to its default.
     */
    public static BrellaAccountManager.AccountDashboard parseDashboard(JSONObject payload) {
        JSONObject user = payload.optJSONObject("user");
        if (user == null) {
            user = new JSONObject();
        }
        JSONObject subscription = payload.optJSONObject("subscription");
        if (subscription == null) {
            subscription = new JSONObject();
        }
        // device_limit defaults to 10 and is raised to at least 1, so 0 or -5 becomes 1. tariff_id
        // and period_days stay null unless present and non-null, so a real zero stays distinct
        // from "unknown".
        return new BrellaAccountManager.AccountDashboard(new BrellaAccountManager.AccountUser(optNonEmptyString(user, "email"), optNonEmptyString(user, "display_name"), user.optBoolean("email_verified", false)), new BrellaAccountManager.AccountSubscription(subscription.optString("status", "inactive"), subscription.optInt("server_count", 0), Math.max(subscription.optInt("device_limit", 10), 1), subscription.optInt("device_count", 0), (!subscription.has("tariff_id") || subscription.isNull("tariff_id")) ? null : Integer.valueOf(subscription.optInt("tariff_id")), optNonEmptyString(subscription, "tariff_name"), parsePrice(subscription), (!subscription.has("period_days") || subscription.isNull("period_days")) ? null : Integer.valueOf(subscription.optInt("period_days")), optNonEmptyString(subscription, "started_at"), optNonEmptyString(subscription, "active_until")));
    }

    /**
     * Keeps entries with a positive id and a non-blank trimmed body; each kept entry goes through
     * ParsedNotification before becoming a BrellaNotification.
     */
    public static List<BrellaAccountManager.BrellaNotification> parseNotifications(JSONObject payload) {
        JSONArray optJSONArray = payload.optJSONArray("notifications");
        if (optJSONArray == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList notifications = new ArrayList();
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                int id = optJSONObject.optInt("id", 0);
                String rawTitle = optJSONObject.optString("title", "NetCat VPN");
                String rawBody = optJSONObject.optString("body");
                String createdAt = optJSONObject.optString("created_at");
                String rawExpiresAt = optJSONObject.optString("expires_at");
                String rawActionType = optJSONObject.optString("action_type");
                String rawActionLabel = optJSONObject.optString("action_label");
                String rawActionUrl = optJSONObject.optString("action_url");
                if (rawBody == null) {
                    rawBody = "";
                }
                String body = StringsKt.trim((CharSequence) rawBody).toString();
                ParsedNotification parsed = null;
                if (id > 0 && !StringsKt.isBlank(body)) {
                    if (rawActionType == null) {
                        rawActionType = "";
                    }
                    // The action type is trimmed and lower-cased, and a blank value becomes
                    // "none", so callers always get a value.
                    String actionType = StringsKt.trim((CharSequence) rawActionType).toString().toLowerCase(Locale.ROOT);
                    if (StringsKt.isBlank(actionType)) {
                        actionType = "none";
                    }
                    if (rawActionLabel == null) {
                        rawActionLabel = "";
                    }
                    String actionLabel = StringsKt.trim((CharSequence) rawActionLabel).toString();
                    if (StringsKt.isBlank(actionLabel)) {
                        actionLabel = null;
                    }
                    if (rawActionUrl == null) {
                        rawActionUrl = "";
                    }
                    String actionUrl = StringsKt.trim((CharSequence) rawActionUrl).toString();
                    if (StringsKt.isBlank(actionUrl)) {
                        actionUrl = null;
                    }
                    if (rawTitle == null) {
                        rawTitle = "";
                    }
                    // Both a missing title and a blank one end as the default title.
                    String title = StringsKt.trim((CharSequence) rawTitle).toString();
                    if (StringsKt.isBlank(title)) {
                        title = "NetCat VPN";
                    }
                    if (createdAt == null) {
                        createdAt = "";
                    }
                    // created_at and expires_at are not trimmed, unlike the other fields; they
                    // become null only when blank.
                    if (StringsKt.isBlank(createdAt)) {
                        createdAt = null;
                    }
                    if (rawExpiresAt == null) {
                        rawExpiresAt = "";
                    }
                    String expiresAt = !StringsKt.isBlank(rawExpiresAt) ? rawExpiresAt : null;
                    parsed = new ParsedNotification(id, title, body, createdAt, expiresAt, actionType, actionLabel, actionUrl);
                }
                if (parsed != null) {
                    notifications.add(new BrellaAccountManager.BrellaNotification(parsed.id, parsed.title, parsed.body, parsed.createdAt, parsed.expiresAt, parsed.actionType, parsed.actionLabel, parsed.actionUrl));
                }
            }
        }
        return new ArrayList(notifications);
    }

    /**
     * Returns the trimmed value, or null when the key is absent or JSON null, when the text is
     * blank, or when it is the literal text "null".
     */
    public static String optNonEmptyString(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        String value = StringsKt.trim((CharSequence) json.optString(key)).toString();
        if (StringsKt.isBlank(value) || value.equals("null")) {
            return null;
        }
        return value;
    }

    public final void refreshFcmToken() {
        // Push registration runs only for a signed-in account; without a token, nothing is asked
        // of Firebase.
        if (hasAccountToken()) {
            try {
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                Task<String> token = firebaseMessaging.getToken();
                // The token is fetched asynchronously, and the success listener is a
                // BrellaApiCallback built with this instance.
                token.addOnSuccessListener(new BrellaApiCallback(1, this));
                token.addOnFailureListener(e -> Log.w("com.netcat.vpn", "Brella FCM token failed", e));
            } catch (Throwable th) {
                Log.w("com.netcat.vpn", "Brella FCM is not configured: " + th.getMessage());
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
