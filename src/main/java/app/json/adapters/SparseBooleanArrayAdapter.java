/*
 * Converts a SparseBooleanArray to and from a JSON array of one-key objects such as
 * [{"4":true},{"9":false}], with the decimal int key as the key. read accepts only JSON booleans
 * as values and returns null for a JSON null or any non-array token. writeSparseBooleanArray emits
 * entries in ascending key order.
 */
package app.json.adapters;

import android.util.SparseBooleanArray;

import app.util.SafeParser;

import com.google.gson.TypeAdapter;

public class SparseBooleanArrayAdapter extends TypeAdapter {

    @Override
    public void write(com.google.gson.stream.JsonWriter out, Object value) throws java.io.IOException {
        writeSparseBooleanArray(out, (SparseBooleanArray) value);
    }

    @Override
    public SparseBooleanArray read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
        com.google.gson.stream.JsonToken token = in.peek();
        if (token == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token != com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
            return null;
        }

        SparseBooleanArray sparseArray = new SparseBooleanArray();

        in.beginArray();

        token = in.peek();
        while (token == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
            in.beginObject();

            String position = in.nextName();
            // The value is read before the key is checked, so an entry with an unusable key is
            // still consumed and the reader stays aligned for endObject.
            boolean object = in.nextBoolean();

            int positionId = SafeParser.parseIntOrDefault(position, -1);
            // A key that SafeParser turns into -1 is dropped, and a repeated key overwrites the
            // earlier value.
            if (positionId != -1) {
                sparseArray.put(positionId, object);
            }

            in.endObject();
            token = in.peek();
        }

        in.endArray();

        return sparseArray;
    }


    public void writeSparseBooleanArray(com.google.gson.stream.JsonWriter out, SparseBooleanArray sparseArray) throws java.io.IOException {
        if (sparseArray == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            boolean value = sparseArray.valueAt(i);

            out.beginObject().name(String.valueOf(position)).value(value).endObject();
        }
        out.endArray();
    }

}
