package app.json.adapters;

import android.util.SparseArray;

import app.util.SafeParser;

import java.util.LinkedList;

import app.json.dates.f_2;
import app.json.dates.s_2;

/**
 * Maps a SparseArray of lists to an object keyed by decimal key strings. Each value is a list of
 * elementClass items.
 */
public class SparseArrayListAdapter extends s_2 {

    private final f_2 helper;
    private final Class elementClass;

    public SparseArrayListAdapter(Class klass) {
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
        // A NULL token reads as null.
        if (token == e6.b_2.NULL) {
            in.O();
            return null;
        }

        SparseArray sparseArray = new SparseArray();

        in.d();

        token = in.a0();
        // Entries are read only while the next token is NAME.
        while (token == e6.b_2.NAME) {
            String position = in.M();
            int positionId = SafeParser.parseIntOrDefault(position, -1);
            if (positionId != -1) {
                LinkedList list = new LinkedList();
                // The list is stored before it is filled, so the entry ends up holding every
                // element read.
                sparseArray.put(positionId, list);

                in.b();
                token = in.a0();
                // List items are read only while each one starts with BEGIN_OBJECT.
                while (token == e6.b_2.BEGIN_OBJECT) {
                    Object item = helper.h(in, elementClass);
                    list.add(item);
                    token = in.a0();
                }
                in.k();
            }

            //peeking the next token
            token = in.a0();
        }

        in.m();

        return sparseArray;
    }


    public void writeSparseArray(e6.c_2 out, SparseArray sparseArray) {
        if (sparseArray == null) {
            out.E();
            return;
        }

        out.g();
        int size = sparseArray.size();
        // SparseArray keys come out in ascending order, so fields are written sorted by key.
        for (int i = 0, len = size; i < len; i++) {
            int position = sparseArray.keyAt(i);
            Object value = sparseArray.valueAt(i);
            out.x(String.valueOf(position)).v(helper.s(value));
        }
        out.m();
    }

}
