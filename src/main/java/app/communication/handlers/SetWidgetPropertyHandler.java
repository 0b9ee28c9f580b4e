/*
 * Applies a server-pushed widget property change to every matching widget in a loaded project. The
 * body has four NUL-separated fields: project and optional product ids joined by a dash, a target
 * id, a property name, and its value. Widgets bound to that product's virtual-pin target are
 * updated. Each successful change goes to the widget type's registered handler, and all successes
 * are returned together as one CombinedResponse. Structural errors give ILLEGAL_COMMAND_BODY; an
 * unknown property, bad ids, empty fields or a missing project give a plain OK.
 */
package app.communication.handlers;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;
import app.widget.lifecycle.WidgetHandler;

final class SetWidgetPropertyHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response,
                                              ServerAction request,
                                              CommunicationService service) {
        int responseId = response.getMessageId();

        String body = response.getBodyAsString();
        if (body == null) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
        }

        // The limit of 4 keeps any further NUL characters inside the value, so a value that itself
        // contains a NUL still yields exactly four parts with the value intact.
        String[] parts = body.split("\0", 4);
        if (parts.length < 4) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.ILLEGAL_COMMAND_BODY);
        }

        int projectId;
        int productId = 0;
        int targetId;
        String propertyName;
        WidgetProperty property;
        String propertyValue;

        String deviceIds = parts[0];
        // An id field without a dash, such as 5, gives one part and product 0; 5-3 gives project 5
        // and product 3.
        String[] ids = deviceIds.split("-");

        propertyName = parts[2];
        // The property is resolved before any ids are parsed, so an unrecognized name is
        // acknowledged with OK and the rest of the body is ignored.
        property = WidgetProperty.getProperty(propertyName);
        if (property == null) {
            return ServerResponse.obtain(responseId, ServerResponse.OK);
        }

        projectId = SafeParser.parseIntOrNegative(ids[0]);
        productId = ids.length == 1 ? 0 : SafeParser.parseIntOrNegative(ids[1]);
        targetId = SafeParser.parseIntOrNegative(parts[1]);

        propertyValue = parts[3];

        // Only projectId and targetId are compared with -1; productId is used exactly as parsed.
        if (projectId == -1 || targetId == -1
                || TextUtils.isEmpty(propertyName) ||
                TextUtils.isEmpty(propertyValue)) {
            return ServerResponse.obtain(responseId, ServerResponse.OK);
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return ServerResponse.obtain(responseId, ServerResponse.OK);
        }

        Widget[] widgets = project.findWidgetsByPinAndTargetId(productId, PinType.VIRTUAL, targetId);
        // This combined response is returned even when no widget accepted the property; in that
        // case it holds no entries.
        CombinedResponse combinedResponse = CombinedResponse.obtain(Action.SET_WIDGET_PROPERTY);
        for (Widget targetWidget : widgets) {
            // When setProperty returns false, that widget gets no response entry and no handler
            // callback.
            if (targetWidget.setProperty(property, propertyValue)) {
                SetWidgetPropertyResponse successResponse =
                        SetWidgetPropertyResponse.obtain(
                                responseId, projectId, targetWidget.getId(),
                                property, propertyValue);

                // The handler is looked up by widget type; a widget whose type has no handler
                // still has its response added.
                WidgetHandler widgetHandler = service.widgetRegistry.getHandler(targetWidget.getType());
                if (widgetHandler != null) {
                    widgetHandler.onServerResponse(service, project, targetWidget, successResponse);
                }
                combinedResponse.add(successResponse);
            }
        }
        return combinedResponse;
    }

}
