/*
 * Coroutine body that asks an update API whether a newer client build exists on the stable or beta
 * channel, then turns the JSON reply into a CheckUpdateResult. invoke builds a fresh instance
 * through create and runs invokeSuspend with Unit. The body has no suspension points, so it
 * returns its result directly. A missing reply gives null, and any exception, including a JSON
 * parse error, is rethrown unchanged.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.CheckUpdateResult;
import com.belvetec.ang.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class UpdateChecker extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks the channel query parameter, beta when true and stable when false; the same choice
     * becomes the result's beta flag.
     */
    public final boolean beta;

    public UpdateChecker(boolean beta, Continuation continuation) {
        super(2, continuation);
        this.beta = beta;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object object) {
        return ((UpdateChecker) create(coroutineScope, (Continuation) object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the beta flag is carried into the new instance; the scope argument is not used.
        return new UpdateChecker(this.beta, continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        try {
            // Throws if the resumed value holds a failure, before any request is made.
            ResultKt.throwOnFailure(object);
            String channel = this.beta ? "beta" : "stable";
            String encode = URLEncoder.encode("2.0.29", "UTF-8");
            String encode2 = URLEncoder.encode(channel, "UTF-8");
            // The version name and channel are URL-encoded, and the finished URL is passed through
            // UpdateApiOverride.resolve, whose return value is the address requested.
            String url = UpdateApiOverride.resolve("https://api.vendor.example/api/v1/updates/check?platform=android&version_name=" + encode + "&version_code=4000734&channel=" + encode2);
            // The first try uses port argument 0. A null or empty reply retries through the proxy
            // port.
            String response = HttpUtil.getUrlContent(0, url);
            Double sizeMb = null;
            if (response == null || response.length() == 0) {
                response = HttpUtil.getUrlContent(ConfigManager.SOCKS_PORT, url);
                // Only null stops here; an empty second reply goes on to JSONObject, which throws
                // on empty text, and that error is rethrown.
                if (response == null) {
                    Log.w("com.netcat.vpn", "Failed to get response");
                    return null;
                }
            }
            JSONObject json = new JSONObject(response);
            boolean hasUpdate = json.optBoolean("has_update", false);
            String latestVersionRaw = json.optString("latest_version");
            // optString returns an empty string for a missing key, so absent fields end up null
            // just like blank ones.
            String latestVersion = StringsKt.isBlank(latestVersionRaw) ? null : latestVersionRaw;
            String status = json.optString("status");
            StringBuilder sb = new StringBuilder("Client update status=");
            sb.append(status);
            sb.append(" latest=");
            sb.append(latestVersion);
            sb.append(" current=2.0.29");
            Log.i("com.example.vpn", sb.toString());
            String messageRaw = json.optString("message");
            String message = !StringsKt.isBlank(messageRaw) ? messageRaw : null;
            String downloadUrlRaw = json.optString("download_url");
            String downloadUrl = !StringsKt.isBlank(downloadUrlRaw) ? downloadUrlRaw : null;
            boolean isBeta = channel.equals("beta");
            boolean required = json.optBoolean("required", false);
            String titleRaw = json.optString("title");
            String title = !StringsKt.isBlank(titleRaw) ? titleRaw : null;
            // details reads the same message key as message, so both result fields carry the same
            // text or are both null.
            String detailsRaw = json.optString("message");
            String details = !StringsKt.isBlank(detailsRaw) ? detailsRaw : null;
            String sha256Raw = json.optString("sha256");
            String sha256 = !StringsKt.isBlank(sha256Raw) ? sha256Raw : null;
            // sizeMb stays null when the key is absent or JSON null; for a value that is not a
            // number, optDouble returns NaN.
            if (json.has("size_mb") && !json.isNull("size_mb")) {
                sizeMb = json.optDouble("size_mb");
            }
            return new CheckUpdateResult(hasUpdate, latestVersion, message, downloadUrl, null, isBeta, required, title, details, sha256, sizeMb);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
