// Stand-in for the account service (sign-in, servers, tariffs, notifications, push tokens), which is not here. A run
// or test starts it on 127.0.0.1; it answers the endpoints the app calls from what it was sent and what it holds.
// Accounts are inactive (unpaid) unless a test's own call activates a plan, and e-mails unverified unless a test's own
// call verifies them; a site code is issued, and a pending Telegram login approved, by a test's own call, as the user
// would on the other device. The devices of an account are its sign-ins.
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountServer {
    public static final class Account {
        public final String email;
        public final String password;
        public boolean active;
        public boolean emailVerified;
        public int deviceLimit;
        public String tariffName;
        public String activeUntil;
        public final List<String> configs = new CopyOnWriteArrayList<>();
        public final List<JsonObject> notifications = new CopyOnWriteArrayList<>();
        public final Set<Integer> seenNotifications = ConcurrentHashMap.newKeySet();
        public final Set<String> pushTokens = ConcurrentHashMap.newKeySet();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final HttpServer server;
    private static final Gson GSON = new Gson();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    // A pending login (device code or Telegram) maps to "" until approved with an account's e-mail, or to null when expired.
    private final Map<String, String> pendingLogins = new ConcurrentHashMap<>();
    private final Set<String> expiredLogins = ConcurrentHashMap.newKeySet();
    public final List<JsonObject> tariffs = new CopyOnWriteArrayList<>();
    public final Set<String> passwordResets = new LinkedHashSet<>();
    public volatile String trialConfig;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    /** The base URL that the app's account hosts are pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account register(String email, String password) {
        Account account = new Account(email, password);
        accounts.put(email, account);
        return account;
    }

    /** Makes the account paid: an active subscription to the named plan for up to deviceLimit devices. */
    public void activate(String email, String tariffName, String activeUntil, int deviceLimit) {
        Account account = accounts.get(email);
        account.active = true;
        account.tariffName = tariffName;
        account.activeUntil = activeUntil;
        account.deviceLimit = deviceLimit;
    }

    /** The user follows the verification link sent to the e-mail. */
    public void verifyEmail(String email) {
        accounts.get(email).emailVerified = true;
    }

    public void addTariff(int id, String name, double price, String currency, int leftDay) {
        JsonObject tariff = new JsonObject();
        tariff.addProperty("id", id);
        tariff.addProperty("name", name);
        tariff.addProperty("price", price);
        tariff.addProperty("currency", currency);
        tariff.addProperty("left_day", leftDay);
        tariffs.add(tariff);
    }

    public void addNotification(String email, int id, String title, String body) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id);
        notification.addProperty("title", title);
        notification.addProperty("body", body);
        accounts.get(email).notifications.add(notification);
    }

    /** The user approves a pending device code or Telegram login for the account. */
    public void approveLogin(String loginId, String email) {
        if (!pendingLogins.containsKey(loginId)) {
            throw new IllegalStateException("no pending login " + loginId);
        }
        pendingLogins.put(loginId, email);
    }

    /** The account site shows a sign-in code, already approved for the account. */
    public String issueSiteCode(String email) {
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        pendingLogins.put(code, email);
        return code;
    }

    public void expireLogin(String loginId) {
        pendingLogins.remove(loginId);
        expiredLogins.add(loginId);
    }

    public List<String> pendingLogins() {
        return new ArrayList<>(pendingLogins.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            String method = exchange.getRequestMethod();
            JsonObject body = "POST".equals(method) ? readBody(exchange) : new JsonObject();
            Account account = accountOf(exchange);
            if (path.equals("tariffs")) {
                JsonObject answer = new JsonObject();
                answer.add("tariffs", array(tariffs));
                reply(exchange, 200, answer);
            } else if (path.equals("auth/login") || path.equals("auth/register")) {
                emailAuth(exchange, path.endsWith("register"), body);
            } else if (path.equals("auth/password-reset/request")) {
                String email = body.get("email").getAsString();
                if (accounts.containsKey(email)) {
                    passwordResets.add(email);
                    reply(exchange, 200, object("ok", true, "status", "accepted"));
                } else {
                    reply(exchange, 404, object("ok", false, "status", "not_found"));
                }
            } else if (path.equals("auth/telegram-login/start")) {
                String loginId = UUID.randomUUID().toString();
                pendingLogins.put(loginId, "");
                reply(exchange, 200, object("token", loginId, "expires_in", 600));
            } else if (path.startsWith("device-code/") || path.startsWith("auth/telegram-login/")) {
                pollLogin(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.equals("bootstrap/telegram-session")) {
                reply(exchange, 200, trialConfig == null ? object("ok", false, "status", "unavailable")
                        : object("ok", true, "status", "ok", "config", trialConfig, "ttl_seconds", 600));
            } else if (account == null) {
                reply(exchange, 401, object("status", "login_required"));
            } else if (path.equals("me")) {
                reply(exchange, 200, dashboard(account));
            } else if (path.equals("me/servers")) {
                JsonObject answer = new JsonObject();
                answer.add("servers", array(account.active ? configs(account) : new ArrayList<>()));
                answer.addProperty("status", account.active ? "active" : "inactive");
                answer.addProperty("message", account.active ? "ok" : "No active subscription.");
                reply(exchange, 200, answer);
            } else if (path.equals("me/push-token")) {
                account.pushTokens.add(body.get("push_token").getAsString());
                reply(exchange, 200, object("ok", true, "status", "saved"));
            } else if (path.equals("notifications")) {
                JsonObject answer = new JsonObject();
                answer.add("notifications", array(account.notifications));
                reply(exchange, 200, answer);
            } else if (path.startsWith("notifications/") && path.endsWith("/seen")) {
                account.seenNotifications.add(Integer.parseInt(path.split("/")[1]));
                reply(exchange, 200, object("ok", true));
            } else {
                reply(exchange, 404, object("status", "not_found"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, object("status", "invalid", "message", String.valueOf(e.getMessage())));
        }
    }

    private void emailAuth(HttpExchange exchange, boolean register, JsonObject body) throws IOException {
        String email = body.get("email").getAsString();
        String password = body.get("password").getAsString();
        Account account = accounts.get(email);
        if (register) {
            if (account != null) {
                reply(exchange, 409, object("message", "This e-mail is already registered."));
                return;
            }
            if (body.has("password_confirm") && !body.get("password_confirm").getAsString().equals(password)) {
                reply(exchange, 400, object("status", "password_mismatch", "message", "Passwords differ."));
                return;
            }
            account = register(email, password);
        } else if (account == null) {
            reply(exchange, 404, object("message", "No account with this e-mail."));
            return;
        } else if (!account.password.equals(password)) {
            reply(exchange, 401, object("message", "Wrong e-mail or password."));
            return;
        }
        reply(exchange, 200, object("token", newToken(account.email), "message", "ok"));
    }

    private void pollLogin(HttpExchange exchange, String loginId) throws IOException {
        String email = pendingLogins.get(loginId);
        if (expiredLogins.contains(loginId)) {
            reply(exchange, 200, object("status", "expired"));
        } else if (email == null) {
            reply(exchange, 404, object("status", "not_found"));
        } else if (email.isEmpty()) {
            reply(exchange, 200, object("status", "pending"));
        } else {
            pendingLogins.remove(loginId);
            reply(exchange, 200, object("status", "approved", "token", newToken(email)));
        }
    }

    private String newToken(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    private Account accountOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String email = tokens.get(authorization.substring("Bearer ".length()));
        return email == null ? null : accounts.get(email);
    }

    private JsonObject dashboard(Account account) {
        JsonObject user = object("email", account.email, "email_verified", account.emailVerified);
        long deviceCount = tokens.values().stream().filter(account.email::equals).count();
        JsonObject subscription = account.active
                ? object("status", "active", "tariff_name", account.tariffName, "active_until", account.activeUntil,
                        "device_limit", account.deviceLimit, "device_count", deviceCount, "server_count", account.configs.size())
                : object("status", "inactive", "device_count", deviceCount, "server_count", 0);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("subscription", subscription);
        return answer;
    }

    private static List<JsonObject> configs(Account account) {
        List<JsonObject> servers = new ArrayList<>();
        for (String config : account.configs) {
            servers.add(object("config", config));
        }
        return servers;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void reply(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
