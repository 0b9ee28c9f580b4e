/*
 * Dispatches project lifecycle events to one handler per widget type. getHandler creates a handler
 * on first lookup and caches it in handlers, so all widgets of that type share it. The context
 * given at construction is passed to every handler call. Loading a project and receiving a new
 * widget list both call the handler's onLoad, while a refresh calls onRefresh.
 */
package app.widget.lifecycle;

import android.content.Context;
import android.util.SparseArray;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import java.util.HashMap;
import java.util.Map;

import widget.action.WelteRaResetAction;
import widget.action.ImageUrlAction;
import widget.action.SuperGraphAction;
import widget.action.TerminalClearAction;

public class WidgetHandlerManager implements WidgetLifecycle {

    private final Context context;
    private Map handlers = new HashMap();

    public WidgetHandlerManager(Context context) {
        this.context = context;
    }

    /**
     * Any type other than the four listed has no handler and yields null.
     */
    private WidgetHandler createHandler(WidgetType type) {
        switch (type) {
            case DEVICE_TILES:
                return new WelteRaResetAction();
            case ENHANCED_GRAPH:
                return new SuperGraphAction();
            case TERMINAL:
                return new TerminalClearAction();
            case IMAGE:
                return new ImageUrlAction();
            default:
                return null;
        }
    }

    /**
     * Lists the same cases as createHandler, so it passes exactly the types that get a handler.
     */
    private boolean supports(WidgetType type) {
        switch (type) {
            case DEVICE_TILES:
            case ENHANCED_GRAPH:
            case TERMINAL:
            case IMAGE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onLoad(Project project) {
        SparseArray<Widget> widgets = project.getWidgets();
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgets.valueAt(i);
            WidgetType type = widget.getType();
            if (supports(type)) {
                WidgetHandler handler = getHandler(type);
                if (handler != null) {
                    handler.onLoad(context, project, widget);
                }
            }
        }
    }

    @Override
    public void onRefresh(Project project) {
        // There is no supports check here; unsupported types reach getHandler, get null and are
        // skipped.
        SparseArray<Widget> widgets = project.getWidgets();
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgets.valueAt(i);
            WidgetHandler handler = getHandler(widget.getType());
            if (handler != null) {
                handler.onRefresh(context, project, widget);
            }
        }
    }

    @Override
    public void onWidgetListUpdate(Project project, WidgetList widgetList) {
        // Only the widgets in the received list are visited, not the whole project.
        int size = widgetList.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgetList.valueAt(i);
            WidgetType type = widget.getType();
            if (supports(type)) {
                WidgetHandler handler = getHandler(type);
                if (handler != null) {
                    handler.onLoad(context, project, widget);
                }
            }
        }
    }

    @Override
    public void stop() {
        // nothing
    }

    public WidgetHandler getHandler(WidgetType type) {
        // For a type with no handler, the null is stored but reads back as null, so createHandler
        // runs again on each lookup.
        WidgetHandler handler = (WidgetHandler)handlers.get(type);
        if (handler == null) {
            handler = createHandler(type);
            handlers.put(type, handler);
        }
        return handler;
    }

}
