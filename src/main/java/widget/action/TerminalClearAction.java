/*
 * Empties a terminal widget's contents each time it loads; the widget is cast to Terminal, so
 * attaching this handler to another widget type throws.
 */
package widget.action;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;

import app.widget.lifecycle.WidgetHandler;

/**
 * Terminal clear event on load.
 */
public final class TerminalClearAction extends WidgetHandler {

    @Override
    public void onLoad(Context context, Project project, Widget appWidget) {
        //clear on load
        ((Terminal) appWidget).clear();
    }
}
