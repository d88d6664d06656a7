package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class JsonUtils {
    public static final Gson gson = new GsonBuilder().create();

    /**
     * Null input gives null. Each call builds a new pretty-printing Gson instead of using the
     * shared gson.
     */
    public static String toJson(Object src) {
        if (src == null) return null;
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(src);
    }

    /**
     * Gives null both for null input and for unparseable JSON; the latter is also logged.
     */
    public static JsonObject parseJsonElement(String json) {
        if (json == null) return null;
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Failed to parse JSON string", e);
            return null;
        }
    }

    /**
     * Empty input gives null. Malformed JSON, a result of the wrong type, or trailing content
     * throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
