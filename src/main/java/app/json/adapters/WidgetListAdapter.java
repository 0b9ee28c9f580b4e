/*
 * Converts a WidgetList to and from a JSON array of widget objects, using the Gson from
 * GsonFactory for each element. read appends widgets in array order until the closing bracket.
 * writeWidgetList emits them in index order through valueAt.
 */
package app.json.adapters;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;

import app.util.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public class WidgetListAdapter extends TypeAdapter {

    @Override
    public void write(com.google.gson.stream.JsonWriter out, Object value) throws java.io.IOException {
        writeWidgetList(out, (WidgetList) value);
    }

    @Override
    public WidgetList read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
        com.google.gson.stream.JsonToken token = in.peek();
        if (token == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        WidgetList widgets = new WidgetList();

        // Anything but null or an array makes beginArray throw.
        in.beginArray();
        token = in.peek();
        Gson helper = GsonFactory.getGson();
        while (token != com.google.gson.stream.JsonToken.END_ARRAY) {
            Widget widget = (Widget) helper.fromJson(in, Widget.class);
            widgets.add(widget);
            token = in.peek();
        }
        in.endArray();

        return widgets;
    }

    public void writeWidgetList(com.google.gson.stream.JsonWriter out, WidgetList widgets) throws java.io.IOException {
        if (widgets == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = widgets.size();
        Gson helper = GsonFactory.getGson();
        for (int i = 0, len = size; i < len; i++) {
            // Each widget becomes a tree first and is then written as one array element, so its
            // form is whatever the factory Gson produces for Widget.
            Widget widget = widgets.valueAt(i);
            GsonFactory.writeJsonElement(out, helper.toJsonTree(widget));
        }
        out.endArray();
    }
}
