/*
 * Both transfers start from getBackupPath, which joins the base URL, the remote folder and the
 * fixed file name backup_ng.zip. An upload first cuts the file name off that URL and walks its
 * folders with ensureRemoteDirs, then sends a PUT. A download sends only a GET. Every request goes
 * through addAuthHeader, and all methods read the same two static fields, so changing them between
 * calls changes every later request.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.WebDavConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The WebDAV backup's remote side: the archive's URL under the configured base
 * URL and path, its folders made with MKCOL, Basic auth, and the archive's upload and download.
 * webDavConfig and httpClient are set by the caller before each call.
 */
public final class WebDavService {
    /**
     * Example: a base URL ending in dav/ and the remote path /x yield …dav/x/backup_ng.zip. The
     * base loses its trailing slashes and the path its leading ones, so exactly one slash joins
     * them.
     */
    public static final String getBackupPath() {
        String trimmed;
        WebDavConfig config = webDavConfig;
        // With no config or base URL the result starts with "/" and is relative.
        String base = (config == null || (trimmed = config.getBaseUrl()) == null) ? "" : StringsKt.trimEnd(trimmed, '/');
        String dir = null;
        if (config != null) {
            String remoteBasePath = config.getRemoteBasePath();
            if (remoteBasePath != null) {
                String trimmedPath = StringsKt.trimStart(remoteBasePath, '/');
                if (trimmedPath.length() > 0) {
                    dir = trimmedPath;
                }
            }
        }
        // Falls back to "backups" when the remote path is null or empty after trimming leading
        // slashes.
        if (dir == null) {
            dir = "backups";
        }
        // Strips leading '/' from the file name; this name has none, so it stays whole.
        String fileName = StringsKt.trimStart("backup_ng.zip", '/');
        if (dir.length() == 0) {
            return base + "/" + fileName;
        }
        return base + "/" + dir + "/" + fileName;
    }

    // Creates every directory along the URL's path with MKCOL.
    public static final void ensureRemoteDirs(String url) {
        // Without a client nothing is sent, and the method returns quietly.
        try {
            OkHttpClient client = httpClient;
            if (client == null) {
                return;
            }
            URL fullUrl = new URL(url);
            // A limit of 0 means no limit, so every piece of the path is returned.
            List<String> segments = StringsKt.split(fullUrl.getPath(), new String[]{"/"}, false, 0);
            ArrayList<String> nonEmptySegments = new ArrayList<>();
            for (String element : segments) {
                // Empty pieces from leading or doubled slashes are dropped.
                if (element.length() > 0) {
                    nonEmptySegments.add(element);
                }
            }
            String path = "";
            int size = nonEmptySegments.size();
            int index = 0;
            while (index < size) {
                String segment = nonEmptySegments.get(index);
                index++;
                // Builds cumulative prefixes, e.g. "/a/b/c" yields "/a", "/a/b", "/a/b/c", parents
                // before children.
                path = path + "/" + segment;
                // Port -1 keeps the scheme's default port out of the URL.
                String dirUrl = new URL(fullUrl.getProtocol(), fullUrl.getHost(), fullUrl.getPort(), path).toString();
                Response response;
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url(dirUrl);
                    builder.method("MKCOL", null);
                    addAuthHeader(builder);
                    Request request = builder.build();
                    // Each MKCOL blocks until it is answered, so no two levels are in flight at
                    // once.
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    // A failed request for one level is skipped and the deeper levels are still
                    // tried.
                    continue;
                }
                try {
                    int code = response.code();
                    // 201, 405 and 409 are accepted silently; any other status is only logged.
                    if (code != 201 && code != 405 && code != 409) {
                        Log.w("org.example.client", "WebDAV MKCOL " + dirUrl + " returned " + code);
                    }
                } catch (Throwable th) {
                    // If reading the status throws, the response is closed with that throwable
                    // attached and the level is skipped.
                    try {
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    } catch (Exception exception) {
                        continue;
                    }
                }
                try {
                    // Closing releases the connection before the next level; a failure while
                    // closing is ignored.
                    response.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            // A malformed URL or any other failure outside the per-level requests is logged here
            // and never reaches the caller.
            Log.e("org.example.client", "WebDAV ensureRemoteDirs error", e2);
        }
    }

    public static void addAuthHeader(Request.Builder builder) {
        WebDavConfig config = webDavConfig;
        String user = config != null ? config.getUsername() : null;
        String pass = config != null ? config.getPassword() : null;
        // The header is added only for a non-empty username; a missing password is sent as empty.
        if (user != null && user.length() != 0) {
            // Example: username a with no password encodes a: as Basic YTo=. header() replaces any
            // Authorization header already on the builder.
            builder.header("Authorization", Credentials.basic(user, pass == null ? "" : pass, StandardCharsets.ISO_8859_1));
        }
    }

    /** PUTs the archive to the backup path, after making its folders; true on a 2xx answer. */
    public static boolean uploadBackup(File file) throws Exception {
        String url = getBackupPath();
        // The folder URL is everything before the last slash. With no base URL the path is
        // relative, so ensureRemoteDirs only logs its URL error, and url() on the builder then
        // throws IllegalArgumentException.
        ensureRemoteDirs(url.substring(0, url.lastIndexOf('/')));
        Request.Builder builder = new Request.Builder().url(url).put(RequestBody.create(file, MediaType.get("application/zip")));
        addAuthHeader(builder);
        // httpClient must be set before this call; try-with-resources closes the response on every
        // path.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                Log.w("org.example.client", "WebDAV PUT " + url + " returned " + response.code());
            }
            return response.isSuccessful();
        }
    }

    /** GETs the archive from the backup path into the file; false on an answer other than 2xx. */
    public static boolean downloadBackupFile(File file) throws Exception {
        Request.Builder builder = new Request.Builder().url(getBackupPath());
        addAuthHeader(builder);
        // No folders are made before reading, and the response is closed on every path, including
        // the early false.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            // FileOutputStream truncates an existing file first, so a copy that fails midway
            // throws after both streams close and leaves the file partly written.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                ByteStreamsKt.copyTo(in, out, 8192);
            }
            return true;
        }
    }

    /**
     * The shared config. When it is null, no Authorization header is sent and the backup path
     * starts with a slash instead of a URL.
     */
    public static WebDavConfig webDavConfig = null;
    /**
     * Shared by every request here; ensureRemoteDirs does nothing while it is null, and the
     * transfers need it set.
     */
    public static OkHttpClient httpClient = null;
}
