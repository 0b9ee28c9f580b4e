package app.json.adapters;

import android.util.SparseIntArray;

import app.util.SafeParser;

import app.json.dates.s_2;

/**
 * Maps a SparseIntArray to an array of one-field objects, for example [{"5": 12}].
 */
public class SparseIntArrayAdapter extends s_2 {

    @Override
    public void d(e6.c_2 out, Object value) {
        writeSparseIntArray(out, (SparseIntArray) value);
    }

    @Override
    public SparseIntArray b(e6.a_2 in) {
        e6.b_2 token = in.a0();
        if (token == e6.b_2.NULL) {
            in.O();
            return null;
        }
        // Any other token returns null without consuming it.
        if (token != e6.b_2.BEGIN_ARRAY) {
            return null;
        }

        SparseIntArray sparseArray = new SparseIntArray();

        in.b();

        token = in.a0();
        while (token == e6.b_2.BEGIN_OBJECT) {
            in.d();

            String position = in.M();
            int object = in.H();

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


    public void writeSparseIntArray(e6.c_2 out, SparseIntArray sparseArray) {
        if (sparseArray == null) {
            out.E();
            return;
        }

        out.f();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            int value = sparseArray.valueAt(i);

            // Entries are written in ascending key order.
            out.g().x(String.valueOf(position)).a0(value).m();
        }
        out.k();
    }

}
