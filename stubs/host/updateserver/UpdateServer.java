// Stand-in for the maker's update service, which is not here. A run or test starts it on 127.0.0.1 over HTTPS with a
// self-signed certificate (made with the JDK's keytool) and trusts that certificate as the host's part. It answers the
// update check by comparing the version and channel it is sent with the release that the test or run gives it, and
// serves that release's file.
package updateserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class UpdateServer {
    /** The release on offer: its version, channel ("stable" or "beta"), file and, when given, checksum and download URL. */
    public static final class Release {
        public final String version;
        public final String channel;
        public final byte[] file;
        public final String sha256;
        public final String downloadUrl;

        public Release(String version, String channel, byte[] file, String sha256, String downloadUrl) {
            this.version = version;
            this.channel = channel;
            this.file = file;
            this.sha256 = sha256;
            this.downloadUrl = downloadUrl;
        }
    }

    private static final char[] PASSWORD = "update".toCharArray();
    private final HttpsServer server;
    private final KeyStore keyStore;
    public volatile Release release;

    public UpdateServer() throws Exception {
        keyStore = selfSignedKeyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/v1/updates/check", this::check);
        server.createContext("/download/", this::download);
        server.start();
    }

    /** The base URL that the app's update host is pointed at. */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A TLS context that trusts this server's certificate, for the host to install as its default. */
    public SSLContext trustingContext() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    public void stop() {
        server.stop(0);
    }

    private static KeyStore selfSignedKeyStore() throws Exception {
        File folder = Files.createTempDirectory("update-tls").toFile();
        File file = new File(folder, "server.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        file.delete();
        folder.delete();
        return store;
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String current = query.getOrDefault("version_name", "");
        String channel = query.getOrDefault("channel", "stable");
        Release offered = release;
        // The stable channel is offered stable releases only; the beta channel both.
        boolean inChannel = offered != null && (offered.channel.equals("stable") || channel.equals("beta"));
        boolean hasUpdate = inChannel && compareVersions(offered.version, current) > 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("has_update", hasUpdate);
        answer.addProperty("status", hasUpdate ? "update_available" : "up_to_date");
        answer.addProperty("latest_version", inChannel ? offered.version : current);
        if (hasUpdate) {
            answer.addProperty("title", "Version " + offered.version);
            answer.addProperty("message", "Release " + offered.version + " (" + offered.channel + ")");
            answer.addProperty("download_url", offered.downloadUrl != null ? offered.downloadUrl : baseUrl() + "/download/" + offered.version + ".apk");
            answer.addProperty("size_mb", offered.file.length / 1048576.0);
            if (offered.sha256 != null) {
                answer.addProperty("sha256", offered.sha256);
            }
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        Release offered = release;
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        if (offered == null || !name.equals(offered.version + ".apk")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, offered.file);
    }

    /** Dotted numeric versions compared part by part ("2.0.29" < "2.1.0"). */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
