/*
 * Reads and writes an object as a JSON object through a set of field bindings, while subclasses
 * decide how instances are built, filled and finished. read creates an instance with construct and
 * matches each JSON name against bindings.map. It fills matched fields through readField and
 * returns the result of finalizeInstance. write walks bindings.list in order and lets each binding
 * write its own part. A JSON null maps to a null object in both directions.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public abstract class ReflectiveTypeAdapter extends ValueAdapter {
    public final BoundFieldSet bindings;

    public ReflectiveTypeAdapter(BoundFieldSet bindings) {
        this.bindings = bindings;
    }

    public abstract Object construct();

    public abstract void readField(Object instance, JsonReader reader, FieldBinding binding)
            throws IllegalAccessException, MalformedURLException, UnknownHostException, JsonIoException;

    @Override
    public final Object read(JsonReader in) throws MalformedURLException, UnknownHostException, JsonIoException {
        // 9 is the token for a JSON null
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }

        Object instance = construct();
        Map bindings = this.bindings.map;

        try {
            in.beginObject();
            while (in.hasNext()) {
                // Unknown names are skipped with skipValue, so extra JSON properties are ignored.
                // A repeated name calls readField again for the same binding.
                FieldBinding binding = (FieldBinding) bindings.get(in.nextName());
                if (binding == null) {
                    in.skipValue();
                } else {
                    readField(instance, in, binding);
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the reader is wrapped as JsonParseFailure.
            throw new JsonParseFailure(e);
        } catch (IllegalAccessException e) {
            BaseSelector selector = ReflectionSupport.INSTANCE;
            // After an access failure is reported, read returns null instead of a partly filled
            // instance, and endObject is not reached.
            FailureReporter.report("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e);
            return null;
        }

        // endObject runs only after every name is consumed. finalizeInstance's return value is the
        // result, so it may differ from the object construct made.
        in.endObject();
        return finalizeInstance(instance);
    }

    public abstract Object finalizeInstance(Object instance);

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        try {
            // Fields are written in the order of bindings.list.
            for (FieldBinding binding : (List<FieldBinding>) this.bindings.list) {
                binding.write(out, value);
            }
        } catch (IllegalAccessException e) {
            BaseSelector selector = ReflectionSupport.INSTANCE;
            FailureReporter.report("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e);
            return;
        }
        out.endObject();
    }
}
