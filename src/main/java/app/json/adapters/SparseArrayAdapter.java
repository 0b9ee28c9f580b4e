/*
 * Converts an android SparseArray to and from a JSON array of one-key objects, such as
 * [{"3":"a"},{"7":"b"}], where each key is the decimal int key. Each element is handled by a
 * default-configured Gson, and read uses the class given at construction. read accepts exactly the
 * shape writeSparseArray emits.
 */
package app.json.adapters;

import android.util.SparseArray;

import app.util.SafeParser;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public class SparseArrayAdapter extends TypeAdapter {

    private final Gson helper;
    /**
     * Used only when reading; writing serializes each value by its runtime type.
     */
    private final Class elementClass;

    public SparseArrayAdapter(Class klass) {
        this.helper = new Gson();
        this.elementClass = klass;
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter out, Object value) throws java.io.IOException {
        writeSparseArray(out, (SparseArray) value);
    }

    @Override
    public SparseArray read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
        com.google.gson.stream.JsonToken token = in.peek();
        if (token == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Any token other than null or an array is left unread, and null is returned.
        if (token != com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
            return null;
        }

        SparseArray sparseArray = new SparseArray();

        in.beginArray();

        token = in.peek();
        while (token == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
            in.beginObject();

            String position = in.nextName();
            Object object = helper.fromJson(in, elementClass);
            // A key for which SafeParser returns -1, including a literal "-1", drops its entry
            // after its value has already been consumed. A repeated key replaces the earlier
            // element.
            int positionId = SafeParser.parseIntOrDefault(position, -1);
            if (positionId != -1) {
                sparseArray.put(positionId, object);
            }

            in.endObject();
            token = in.peek();
        }

        in.endArray();

        return sparseArray;
    }


    public void writeSparseArray(com.google.gson.stream.JsonWriter out, SparseArray sparseArray) throws java.io.IOException {
        if (sparseArray == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = sparseArray.size();
        // keyAt walks keys in ascending order, so the output is sorted by key.
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            Object value = sparseArray.valueAt(i);

            out.beginObject().name(String.valueOf(position)).jsonValue(helper.toJson(value)).endObject();
        }
        out.endArray();
    }
}
