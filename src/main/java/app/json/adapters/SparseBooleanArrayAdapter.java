package app.json.adapters;

import android.util.SparseBooleanArray;

import app.util.SafeParser;

import app.json.dates.s_2;

/**
 * Maps a SparseBooleanArray to an array of one-field objects, for example [{"2": true}].
 */
public class SparseBooleanArrayAdapter extends s_2 {

    @Override
    public void d(e6.c_2 out, Object value) {
        writeSparseBooleanArray(out, (SparseBooleanArray) value);
    }

    @Override
    public SparseBooleanArray b(e6.a_2 in) {
        e6.b_2 token = in.a0();
        if (token == e6.b_2.NULL) {
            in.O();
            return null;
        }
        // Any other token returns null without consuming it.
        if (token != e6.b_2.BEGIN_ARRAY) {
            return null;
        }

        SparseBooleanArray sparseArray = new SparseBooleanArray();

        in.b();

        token = in.a0();
        while (token == e6.b_2.BEGIN_OBJECT) {
            in.d();

            String position = in.M();
            boolean object = in.E();

            int positionId = SafeParser.parseIntOrDefault(position, -1);
            // Keys that don't parse, and a key of -1, are dropped. With duplicate keys, the last
            // value wins.
            if (positionId != -1) {
                sparseArray.put(positionId, object);
            }

            in.m();
            token = in.a0();
        }

        in.k();

        return sparseArray;
    }


    public void writeSparseBooleanArray(e6.c_2 out, SparseBooleanArray sparseArray) {
        if (sparseArray == null) {
            out.E();
            return;
        }

        out.f();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            boolean value = sparseArray.valueAt(i);

            // Entries are written in ascending key order.
            out.g().x(String.valueOf(position)).m0(value).m();
        }
        out.k();
    }

}
