package unnamed;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public abstract class JsonUtils {
    public static final bm0 gson = new bm0(
            ra0.Q,
            bm0.i,
            Collections.emptyMap(),
            true,
            bm0.h,
            Collections.emptyList(),
            bm0.j,
            bm0.k,
            Collections.emptyList()
    );

    /**
     * Null input gives null. Each call builds a new bm0 with CustomSerializer registered for
     * AdapterTypeToken's type, instead of using the shared gson.
     */
    public static String toJson(Object src) {
        if (src == null) return null;

        // builds a one-off mapper with the custom serializer registered
        ra0 baseConfig = ra0.Q;
        HashMap creators = new HashMap<>();
        ArrayList factories = new ArrayList<>();
        ArrayList extraFactories = new ArrayList<>();
        int firstOption = bm0.j;
        int secondOption = bm0.k;
        ArrayDeque filterQueue = new ArrayDeque<>();
        tg0 policy = tg0.e;
        Objects.requireNonNull(policy);
        ca2 typeToken = new AdapterTypeToken();
        CustomSerializer serializer = new CustomSerializer();
        Type type = typeToken.b;
        Objects.requireNonNull(type);
        // A serializer cannot be registered for Object.class; that path goes to Logger.failWith
        // and returns null.
        if (type != Object.class) {
            ca2 exactToken = new ca2<>(type);
            boolean matchesRawType = exactToken.b == exactToken.a;
            factories.add(new c82(serializer, exactToken, matchesRawType));
            int size = factories.size();
            int capacity = extraFactories.size() + size + 3;
            ArrayList allFactories = new ArrayList<>(capacity);
            allFactories.addAll(factories);
            // Factories are reversed so those added later are consulted first.
            Collections.reverse(allFactories);
            ArrayList reversedExtra = new ArrayList<>(extraFactories);
            Collections.reverse(reversedExtra);
            allFactories.addAll(reversedExtra);
            boolean featureFlag = rx1.a;
            HashMap creatorsCopy = new HashMap<>(creators);
            new ArrayList<>(factories);
            new ArrayList<>(extraFactories);
            ArrayList filters = new ArrayList<>(filterQueue);
            return new bm0(baseConfig, 1, creatorsCopy, false, policy, allFactories, firstOption, secondOption, filters).e(src);
        }
        Logger.failWith(type, "Cannot override built-in adapter for ");
        return null;
    }

    /**
     * Gives null both for null input and for unparseable JSON; the latter is also logged.
     */
    public static qu0 parseJsonElement(String json) {
        if (json == null) return null;
        try {
            return p11.T(json).d();
        } catch (Exception e) {
            Log.e("com.netcat.vpn", "Failed to parse JSON string", e);
            return null;
        }
    }

    /**
     * Empty input gives null. Malformed JSON, a result of the wrong type, or trailing content
     * throws nu0.
     */
    public static Object fromJson(String str, Class classOfT){
        ca2 typeToken = new ca2<>(classOfT);
        StringReader stringReader = new StringReader(str);
        su0 reader = new su0(stringReader);
        reader.b0(2);
        // mode 2 is relaxed to 1 while reading and restored afterwards
        int oldMode = reader.c0;
        boolean isEmpty = true;
        if (oldMode == 2) {
            reader.c0 = 1;
        }
        Object result;
        try {
            reader.Y();
            // Once the first token is peeked, an EOF means a truncated document rather than an
            // empty one.
            isEmpty = false;
            v82 adapter = gson.b(typeToken);
            Class rawType = typeToken.a;
            result = adapter.b(reader);
            Class wrappedType = p11.v0(rawType);
            // A non-null result that is not an instance of the requested type fails here instead
            // of at the caller's cast.
            if (result != null && !wrappedType.isInstance(result)) {
                throw new ClassCastException("Type adapter '" + adapter + "' returned wrong type; requested " + rawType
                        + " but got instance of " + String.valueOf(result.getClass())
                        + "\nVerify that the adapter was registered for the correct type.");
            }
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new nu0(e);
            }
            result = null;
        } catch (IllegalStateException e) {
            throw new nu0(e);
        } catch (IOException e) {
            throw new nu0(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.13.2): " + e.getMessage(), e);
        } finally {
            // The original mode is restored even when reading throws.
            reader.b0(oldMode);
        }
        try {
            // After a non-null result, a peek other than 10 counts as unconsumed trailing input.
            if (result != null && reader.Y() != 10) {
                throw new nu0("JSON document was not fully consumed.");
            }
            return result;
        } catch (w11 e) {
            throw new nu0(e);
        } catch (IOException e) {
            throw new nu0(e);
        }
    }
}
