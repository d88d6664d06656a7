// Stand-in for the v2ray/xray core (libv2ray), a native Android library that is not served. It routes no traffic: it
// keeps the config it is started with, reports running and stopped through the callbacks, and measures a delay by a
// real HTTP request to the test URL it is given.
package libv2ray;

import java.net.HttpURLConnection;
import java.net.URL;

public class CoreController {
    private final CoreCallbackHandler callbackHandler;
    private volatile String config;

    public CoreController(CoreCallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void startLoop(String configContent) throws Exception {
        // Any non-blank text is accepted as a config here; the real core fails to start on a
        // config it cannot parse.
        if (configContent == null || configContent.trim().isEmpty()) {
            throw new Exception("empty config");
        }
        config = configContent;
        callbackHandler.startup();
        callbackHandler.onEmitStatus(0, "Core started");
    }

    public void stopLoop() {
        if (config != null) {
            config = null;
            callbackHandler.shutdown();
        }
    }

    public boolean getIsRunning() {
        return config != null;
    }

    /** The config the core runs, or null while it is stopped. */
    public String getConfig() {
        return config;
    }

    /** Milliseconds until the test URL answered; throws when the core is stopped or the request fails. */
    public long measureDelay(String url) throws Exception {
        if (config == null) {
            throw new Exception("core is not running");
        }
        long start = System.nanoTime();
        // Unlike the real core, this request bypasses the config's outbound, so it times the
        // host's own link and not the proxy.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != 200 && code != 204) {
                throw new Exception("HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
        return Math.max(1, (System.nanoTime() - start) / 1_000_000);
    }
}
