package app.json.adapters;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;

import app.util.GsonFactory;

import app.json.dates.f_2;
import app.json.dates.s_2;

/**
 * Reads and writes a WidgetList as a JSON array. Each element is handled by the shared Gson from
 * GsonFactory.
 */
public class WidgetListAdapter extends s_2 {

    @Override
    public void d(e6.c_2 out, Object value) {
        writeWidgetList(out, (WidgetList) value);
    }

    @Override
    public WidgetList b(e6.a_2 in) {
        e6.b_2 token = in.a0();
        // A NULL token reads as null. Any other token is taken as the start of the array.
        if (token == e6.b_2.NULL) {
            in.O();
            return null;
        }

        WidgetList widgets = new WidgetList();

        in.b();
        token = in.a0();
        f_2 helper = GsonFactory.getGson();
        // Every element up to END_ARRAY is read as a Widget, in array order.
        while (token != e6.b_2.END_ARRAY) {
            Widget widget = (Widget) helper.h(in, Widget.class);
            widgets.add(widget);
            token = in.a0();
        }
        in.k();

        return widgets;
    }

    public void writeWidgetList(e6.c_2 out, WidgetList widgets) {
        if (widgets == null) {
            out.E();
            return;
        }

        out.f();
        int size = widgets.size();
        f_2 helper = GsonFactory.getGson();
        for (int i = 0, len = size; i < len; i++) {
            Widget widget = widgets.valueAt(i);
            // Each widget is converted to a JSON tree before it is written into the array.
            GsonFactory.writeJsonElement(out, helper.z(widget));
        }
        out.k();
    }
}
