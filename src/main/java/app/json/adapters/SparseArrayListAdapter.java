/*
 * Converts a SparseArray whose values are lists to and from one JSON object keyed by the decimal
 * int key, such as {"2":[a,b],"5":[]}. read fills a fresh LinkedList per key and decodes each item
 * with a default-configured Gson into the class given at construction. writeSparseArray serializes
 * each stored value whole with that same Gson.
 */
package app.json.adapters;

import android.util.SparseArray;

import app.util.SafeParser;

import java.util.LinkedList;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public class SparseArrayListAdapter extends TypeAdapter {

    private final Gson helper;
    private final Class elementClass;

    public SparseArrayListAdapter(Class klass) {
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

        SparseArray sparseArray = new SparseArray();

        // Unlike the other sparse adapters, the input is not checked to be an object, so anything
        // but null or an object makes beginObject throw.
        in.beginObject();

        token = in.peek();
        while (token == com.google.gson.stream.JsonToken.NAME) {
            String position = in.nextName();
            int positionId = SafeParser.parseIntOrDefault(position, -1);
            if (positionId != -1) {
                LinkedList list = new LinkedList();
                // The list goes into the array before it is filled, and a repeated key replaces
                // the earlier list with the new one.
                sparseArray.put(positionId, list);

                in.beginArray();
                token = in.peek();
                // List items are read until the end of the array.
                while (token != com.google.gson.stream.JsonToken.END_ARRAY) {
                    Object item = helper.fromJson(in, elementClass);
                    list.add(item);
                    token = in.peek();
                }
                in.endArray();
            } else {
                // For a key that SafeParser turns into -1, the whole value is skipped and no list
                // is created.
                in.skipValue();
            }

            //peeking the next token
            token = in.peek();
        }

        in.endObject();

        return sparseArray;
    }


    public void writeSparseArray(com.google.gson.stream.JsonWriter out, SparseArray sparseArray) throws java.io.IOException {
        if (sparseArray == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            Object value = sparseArray.valueAt(i);
            // jsonValue inserts the Gson text as raw JSON, so a stored list appears as a nested
            // array and a null value appears as null.
            out.name(String.valueOf(position)).jsonValue(helper.toJson(value));
        }
        out.endObject();
    }

}
