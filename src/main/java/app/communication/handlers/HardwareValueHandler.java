/*
 * Applies pin values in both directions. Values from the server are written into pin storage and
 * onto matching widgets of an active project, giving one sync response per updated widget. Actions
 * the client sends are mirrored into local state. A device-selector change retargets the widgets
 * bound to that selector and schedules their follow-up actions. A written value is copied to the
 * other widgets on the same pin, and broadcast intents tell listeners which widgets to redraw.
 */
package app.communication.handlers;

import android.content.Intent;

import app.ids.ZenbefenLog;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.LinkedList;

final class HardwareValueHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // The body text is parsed into the project, device, pin type, pin index and value fields
        // used below.
        HardwareMessage value = new HardwareMessage(response.getBodyAsString());

        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(value.projectId);
        // Every per-widget SyncValueResponse is added to this one object under the response's
        // action id; if no widget matches, it is returned empty.
        CombinedResponse combinedResponse = CombinedResponse.obtain(response.getActionId());

        // Storage is updated before the project checks, so the value is kept even when the project
        // is missing or inactive.
        profile.updatePinsStorage(value.projectId, value.deviceId, value.pinIndex, value.pinType, value.pinValue);

        // Widgets are changed only for a project that is loaded and active.
        if (project != null && project.isActive()) {
            for (Widget widget : project.findWidgetsByPinAndTargetId(value.deviceId, value.pinType, value.pinIndex, true)) {
                // An UpdateValueResultWidget decides itself whether the value changed anything and
                // gets a sync response only then; any other widget always takes the value and
                // always produces one.
                if (widget instanceof UpdateValueResultWidget) {
                    boolean widgetUpdated = ((UpdateValueResultWidget) widget).updateValue(project, value.deviceId, value.pinType, value.pinIndex, value.pinValue);
                    if (widgetUpdated) {
                        SyncValueResponse syncResponse = SyncValueResponse.obtain(response.getMessageId(), project.getId(), widget.getId(), value.pinValue);
                        syncResponse.setPinType(value.pinType);
                        syncResponse.setPinIndex(value.pinIndex);
                        combinedResponse.add(syncResponse);
                    }
                } else {
                    widget.setValue(value.deviceId, value.pinType, value.pinIndex, value.pinValue, true);
                    SyncValueResponse syncResponse = SyncValueResponse.obtain(response.getMessageId(), project.getId(), widget.getId(), value.pinValue);
                    syncResponse.setPinType(value.pinType);
                    syncResponse.setPinIndex(value.pinIndex);
                    combinedResponse.add(syncResponse);
                }
            }
        }

        return combinedResponse;
    }

    /**
     * Mirrors an outgoing action into local state and returns true for every action, whichever
     * branch runs.
     */
    @Override
    public boolean onActionSent(ServerAction action, CommunicationService service) {
        UserProfile userProfile = UserProfile.INSTANCE;

        if (action instanceof DeviceSelectorUpdateAction) {
            DeviceSelectorUpdateAction targetUpdateAction = (DeviceSelectorUpdateAction) action;
            int profileId = targetUpdateAction.getProjectId();
            Project project = userProfile.getProjectById(profileId);
            if (project != null) {
                int targetId = targetUpdateAction.getDeviceSelectorId();
                // Only a selector with bound widgets does any work; with none, no actions are
                // queued and no broadcast is sent.
                Widget[] widgets = project.getWidgetsByTargetId(targetId);
                if (widgets.length > 0) {
                    LinkedList<ServerAction> actions = new LinkedList<>();
                    int newTargetId = targetUpdateAction.getDeviceId();
                    int size = widgets.length;
                    for (int i = 0; i < size; i++) {
                        Widget widget = widgets[i];
                        // NoPinWidget instances and widget types without selector support keep
                        // their current target.
                        if (widget.getType().isSelectorSelectionSupported() && !(widget instanceof NoPinWidget)) {
                            if (widget instanceof TargetWidget) {
                                ((TargetWidget) widget).onSelectorTargetChanged(newTargetId, profileId, actions);
                            } else if (widget instanceof MultiTargetWidget) {
                                ((MultiTargetWidget) widget).onSelectorTargetChanged(targetId, newTargetId, profileId, actions);
                            }
                        }
                    }
                    if (!actions.isEmpty()) {
                        // The follow-up actions go out as one batch through sendActionsDelayed
                        // with a delay argument of 10.
                        service.sendActionsDelayed(actions, 10L);
                    }

                    // The broadcast is sent whenever bound widgets exist, even if no widget queued
                    // an action, and carries the project id and the old selector id.
                    Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
                    intent.putExtra("id", profileId);
                    intent.putExtra("widgetTarget", targetId);
                    service.sendBroadcast(intent);
                }
            }
        } else if (action instanceof WriteValueAction) {
            WriteValueAction writeAction = (WriteValueAction) action;
            int profileId = writeAction.getProjectId();
            Project project = userProfile.getProjectById(profileId);
            if (project != null) {
                int deviceId = writeAction.getDeviceId();
                PinType pinType = writeAction.getPinType();
                int pinId = writeAction.getPinIndex();
                String value = writeAction.getValue();

                // The value the client wrote is saved into pin storage as well, before the other
                // widgets are looked at.
                userProfile.updatePinsStorage(profileId, deviceId, pinId, pinType, value);

                Widget[] widgets = project.findWidgetsByPinAndTargetId(deviceId, pinType, pinId, true);
                // At least two widgets must match; with one matching widget there is no refresh
                // and no broadcast.
                if (widgets.length > 1) {
                    // Starts empty and collects the ids of the widgets that took the value, for
                    // the broadcast below.
                    int[] ids = new int[0];

                    int size = widgets.length;
                    for (int i = 0; i < size; i++) {
                        Widget widget = widgets[i];
                        int widgetId = widget.getId();
                        // The widget that issued the write is skipped, so only the other widgets
                        // on the same pin are refreshed.
                        if (widgetId != writeAction.getWidgetId()) {
                            ZenbefenLog.getProvider().getLogger().debug("REFRESH WIDGET {}", widget);
                            if (widget instanceof UpdateValueResultWidget) {
                                boolean widgetUpdated = ((UpdateValueResultWidget) widget).updateValue(project, deviceId, pinType, pinId, value);
                                if (widgetUpdated) {
                                    // After updateValue reports a change, setValue is still
                                    // applied and the widget's id is recorded.
                                    widget.setValue(deviceId, pinType, pinId, value, true);
                                    ids = arrays.ArrayUtils.append(ids, widgetId);
                                }
                            } else {
                                widget.setValue(deviceId, pinType, pinId, value, true);
                                ids = arrays.ArrayUtils.append(ids, widgetId);
                            }
                        }
                    }

                    // No broadcast goes out when every other widget declined the update.
                    if (ids.length > 0) {
                        Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        intent.putExtra("id", profileId);
                        intent.putExtra("widgetsIds", ids);
                        service.sendBroadcast(intent);
                    }
                }
            }
        }

        return true;
    }

}
