package app.json.adapters;

import android.util.SparseArray;

import app.util.SafeParser;

import app.json.dates.f_2;
import app.json.dates.s_2;

/**
 * Maps a SparseArray to an array of one-field objects, each with the decimal key as its name, for
 * example [{"3": {...}}].
 */
public class SparseArrayAdapter extends s_2 {

    private final f_2 helper;
    private final Class elementClass;

    public SparseArrayAdapter(Class klass) {
        this.helper = new f_2();
        this.elementClass = klass;
    }

    @Override
    public void d(e6.c_2 out, Object value) {
        writeSparseArray(out, (SparseArray) value);
    }

    @Override
    public SparseArray b(e6.a_2 in) {
        e6.b_2 token = in.a0();
        if (token == e6.b_2.NULL) {
            in.O();
            return null;
        }
        // Any other token returns null without consuming it.
        if (token != e6.b_2.BEGIN_ARRAY) {
            return null;
        }

        SparseArray sparseArray = new SparseArray();

        in.b();

        token = in.a0();
        while (token == e6.b_2.BEGIN_OBJECT) {
            in.d();

            String position = in.M();
            // The value is read before the key is checked, so an entry with a bad key is consumed
            // and then dropped. A real key of -1 is dropped the same way.
            Object object = helper.h(in, elementClass);
            int positionId = SafeParser.parseIntOrDefault(position, -1);
            if (positionId != -1) {
                // With duplicate keys, put() keeps the last value.
                sparseArray.put(positionId, object);
            }

            in.m();
            token = in.a0();
        }

        in.k();

        return sparseArray;
    }


    public void writeSparseArray(e6.c_2 out, SparseArray sparseArray) {
        if (sparseArray == null) {
            out.E();
            return;
        }

        out.f();
        int size = sparseArray.size();
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            Object value = sparseArray.valueAt(i);

            // Entries are written in ascending key order.
            out.g().x(String.valueOf(position)).v(helper.s(value)).m();
        }
        out.k();
    }
}
