/*
 * Base for per-widget-type handlers called with a context, project and widget; every hook does
 * nothing by default, so a subclass overrides only the events it needs.
 */
package app.widget.lifecycle;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

public abstract class WidgetHandler {

    public void onServerResponse(Context context, Project project, Widget widget, ServerResponse response) {
    }

    public void onLoad(Context context, Project project, Widget widget) {
    }

    public void onRefresh(Context context, Project project, Widget widget) {
    }

}
