/*
 * Converts a SparseIntArray to and from a JSON array of one-key objects such as
 * [{"1":10},{"3":-2}], keyed by the decimal int key. It mirrors the boolean sparse adapter: it
 * reads each value with nextInt and writes it as a JSON number in ascending key order.
 */
package app.json.adapters;

import android.util.SparseIntArray;

import app.util.SafeParser;

import com.google.gson.TypeAdapter;

public class SparseIntArrayAdapter extends TypeAdapter {

    @Override
    public void write(com.google.gson.stream.JsonWriter out, Object value) throws java.io.IOException {
        writeSparseIntArray(out, (SparseIntArray) value);
    }

    @Override
    public SparseIntArray read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
        com.google.gson.stream.JsonToken token = in.peek();
        if (token == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A token other than null or an array yields null and is left unread in the stream.
        if (token != com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
            return null;
        }

        SparseIntArray sparseArray = new SparseIntArray();

        in.beginArray();

        token = in.peek();
        while (token == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
            in.beginObject();

            String position = in.nextName();
            // nextInt throws on a value JsonReader can't read as an int, such as 1.5, and that
            // ends the whole read.
            int object = in.nextInt();

            int positionId = SafeParser.parseIntOrDefault(position, -1);
            // -1 marks a key SafeParser couldn't parse, so a literal -1 key is dropped as well.
            if (positionId != -1) {
                sparseArray.put(positionId, object);
            }

            in.endObject();
            token = in.peek();
        }

        in.endArray();

        return sparseArray;
    }


    public void writeSparseIntArray(com.google.gson.stream.JsonWriter out, SparseIntArray sparseArray) throws java.io.IOException {
        if (sparseArray == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            int value = sparseArray.valueAt(i);

            out.beginObject().name(String.valueOf(position)).value(value).endObject();
        }
        out.endArray();
    }

}
