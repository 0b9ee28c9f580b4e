/*
 * Reconciles a project's local device list with the list the server returns for a
 * GetDevicesAction, then fixes up state that depends on it. Matching devices get their server
 * fields copied in place, local ones missing from the reply are removed, and new ones are
 * appended. After that, product fields are refreshed, a Bluetooth or BLE link can mark its target
 * device online, and device tokens are saved to preferences. Device selectors pointing at a device
 * without a token are then moved to one with a token, and device tiles are set online or offline.
 * Widgets changed by the last two steps are announced to the UI in a single broadcast.
 */
package app.communication.handlers;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import app.ids.PreferencesStore;
import app.dispatch.ActionDispatcher;
import app.transport.BleTransport;
import app.bluetooth2.BluetoothConnection;
import app.util.GsonFactory;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class GetDevicesHandler extends HandlerRegistry.ActionHandler {

    /**
     * Returns the first device, in the order of the given list, that has a non-null token and
     * whose id is in filteredDeviceIds, or null if none qualifies. For example, with devices 1 (no
     * token), 2 and 3 (both with tokens) and filteredDeviceIds {3, 2}, the result is device 2,
     * because the list order decides and not the order of the ids.
     */
    private static Device findDeviceWithToken(ArrayList<Device> devices, int[] filteredDeviceIds) {
        for (Device device : devices) {
            if (device.getToken() != null) {
                int deviceId = device.getId();
                if (arrays.ArrayUtils.contains(filteredDeviceIds, deviceId)) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // Parsing into an ArrayList rather than an array lets matched server entries be removed
        // further down.
        Type deviceArrayListType = new com.google.gson.reflect.TypeToken<ArrayList<Device>>() {}.getType();
        ArrayList<Device> devices = (ArrayList<Device>) GsonFactory.getGson().fromJson(response.getBodyAsString(), deviceArrayListType);

        // Stays -1 unless the action is a GetDevicesAction, and that value later selects the plain
        // OK response.
        int projectId = -1;
        if (action instanceof GetDevicesAction) {
            projectId = ((GetDevicesAction) action).getProjectId();
            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                ArrayList<Device> projectDevices = project.getDevices();
                // If the body parsed to null, the local device list is kept as it is and no
                // devices are removed or added.
                if (devices != null) {
                    Iterator<Device> projectDevicesIterator = projectDevices.iterator();
                    while (projectDevicesIterator.hasNext()) {
                        Device projectDevice = projectDevicesIterator.next();
                        int projectDeviceId = projectDevice.getId();

                        // A local device with no counterpart in the server list is removed from
                        // the project.
                        Device serverDevice = Device.find(devices, projectDeviceId);

                        if (serverDevice == null) {
                            // Removal goes through the iterator because projectDevices is being
                            // traversed, and removing from the list directly would break the loop.
                            projectDevicesIterator.remove();
                        } else {
                            // The local Device objects are updated in place rather than replaced
                            // by the parsed ones.
                            projectDevice.setName(serverDevice.getName());
                            projectDevice.setBoardType(serverDevice.getBoardType());
                            projectDevice.setToken(serverDevice.getToken());
                            projectDevice.setVendor(serverDevice.getVendor());
                            projectDevice.setStatus(serverDevice.getStatus());
                            projectDevice.setDisconnectTime(serverDevice.getDisconnectTime());
                            projectDevice.setConnectTime(serverDevice.getConnectTime());
                            projectDevice.setDataReceivedAt(serverDevice.getDataReceivedAt());

                            // Hardware info from the server is copied into the existing object
                            // when there is one and adopted when there is none. A missing server
                            // value leaves the local info untouched.
                            HardwareInfo hardwareInfo = serverDevice.getHardwareInfo();
                            if (hardwareInfo != null) {
                                HardwareInfo prevHardwareInfo = projectDevice.getHardwareInfo();
                                if (prevHardwareInfo == null) {
                                    projectDevice.setHardwareInfo(hardwareInfo);
                                } else {
                                    projectDevice.getHardwareInfo().copy(hardwareInfo);
                                }
                            }

                            // Dropping the matched entry leaves only unknown devices in the list.
                            // Clearing the server copy's hardware info does not affect the local
                            // device, which keeps its own reference.
                            devices.remove(serverDevice);
                            serverDevice.setHardwareInfo(null);
                        }
                    }
                    // From here on, devices holds only the new ones. The returned response uses
                    // this reduced list.
                    projectDevices.addAll(devices);
                }

                // Runs over the merged list, including newly added devices, and also when the body
                // was null.
                for (Device device : projectDevices) {
                    userProfile.updateDeviceProductFields(device);
                }

                // Only the transport's target device is touched, and only if its status is
                // OFFLINE. It becomes ONLINE while the BLE transport is running, and other
                // statuses are left as the server sent them.
                ActionDispatcher transport = service.getTransport(projectId);
                if (transport instanceof BleTransport) {
                    BleTransport ble = (BleTransport) transport;
                    int deviceId = ble.getTargetId();
                    for (Device device : projectDevices) {
                        if (device.getId() == deviceId) {
                            Status status = device.getStatus();
                            if (status == Status.OFFLINE) {
                                device.setStatus((ble.isRunning()) ? Status.ONLINE : Status.OFFLINE);
                            }
                            break;
                        }
                    }
                } else if (transport instanceof BluetoothConnection) {
                    BluetoothConnection bluetooth = (BluetoothConnection) transport;
                    int deviceId = bluetooth.getTargetId();
                    for (Device device : projectDevices) {
                        if (device.getId() == deviceId) {
                            Status status = device.getStatus();
                            if (status == Status.OFFLINE) {
                                device.setStatus((bluetooth.isSocketConnected()) ? Status.ONLINE : Status.OFFLINE);
                            }
                            break;
                        }
                    }
                }

                // Set when any device lacks a token, and only then does the device selector repair
                // below run.
                boolean hasNoToken = false;
                PreferencesStore store = service.application.settings;
                for (Device device : projectDevices) {
                    String token = device.getToken();
                    if (token == null) {
                        hasNoToken = true;
                    }
                    // Called for every device, including ones whose token is null, keyed by
                    // project id and device id.
                    store.saveTemplateKey(project.getId(), device.getId(), token);
                }

                // Collects ids of widgets whose state changed here, and both the selector and tile
                // passes append to it.
                int[] widgetIds = new int[0];
                if (hasNoToken && devices != null) {
                    /* update selected device when no selected token */
                    Widget[] deviceSelectors = project.getWidgetsByType(WidgetType.DEVICE_SELECTOR);
                    for (Widget widget : deviceSelectors) {
                        DeviceSelector deviceSelector = (DeviceSelector) widget;
                        int selectedDeviceId = deviceSelector.getSelectedDeviceId();
                        // Selectors with no selection (-1), or pointing at a device no longer in
                        // the project, are left as they are.
                        if (selectedDeviceId != -1 && project.containsDevice(selectedDeviceId)) {
                            Device selectedDevice = project.getDevice(selectedDeviceId);
                            String selectedToken = selectedDevice.getToken();
                            if (selectedToken != null) {
                                continue; /* valid selection */
                            }

                            /* find a selectable device that has a token */
                            Device targetDevice = findDeviceWithToken(projectDevices, deviceSelector.getDeviceIds());
                            // When no selectable device has a token, the selector keeps its
                            // tokenless selection and nothing is sent.
                            if (targetDevice != null) {
                                int id = targetDevice.getId();

                                deviceSelector.setSelectedDeviceId(id);

                                /* send the new selection */
                                DeviceSelectorUpdateAction deviceSelectorUpdateAction =
                                        new DeviceSelectorUpdateAction(projectId, deviceSelector.getId(), id);
                                // The new selection is also sent to the server, so the change is
                                // not only local.
                                service.sendAction(deviceSelectorUpdateAction);

                                widgetIds = arrays.ArrayUtils.append(widgetIds, widget.getId());
                            }
                        }
                    }
                }

                /* update Tile status in widget and its UI */
                Widget[] welteRa = project.getWidgetsByType(WidgetType.DEVICE_TILES);
                for (Widget widget : welteRa) {
                    WelteRa deviceTile = (WelteRa) widget;
                    boolean changed = false;

                    // A tile is online exactly when its device's status is ONLINE, and tiles whose
                    // device is gone are forced offline. The changed flag counts only real
                    // transitions, so unchanged widgets are not broadcast.
                    for (Tile tile : deviceTile.getTiles()) {
                        int tileDeviceId = tile.getDeviceId();

                        if (!project.containsDevice(tileDeviceId)) { /* Tile doesn't have target Device */
                            if (tile.isOnline()) { /* set offline */
                                tile.setOnline(false);
                                changed = true;
                            }
                            continue;
                        }

                        Status tileStatus = project.getDevice(tileDeviceId).getStatus();

                        boolean isDeviceOnline;
                        if (tileStatus == Status.ONLINE) {
                            isDeviceOnline = true;
                        } else { /* Device is offline, set Tile offline */
                            isDeviceOnline = false;
                        }

                        if (tile.isOnline() != isDeviceOnline) { /* update state */
                            tile.setOnline(isDeviceOnline);
                            changed = true;
                        }
                    }

                    /* If at least one of the Tiles is updated, update the widget. */
                    if (changed) {
                        widgetIds = arrays.ArrayUtils.append(widgetIds, widget.getId());
                    }
                }

                // No broadcast is sent when nothing changed, and at most one is sent per reply.
                if (widgetIds.length > 0) {
                    /* update widgets in UI for offline/online device */
                    Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                    intent.putExtra("id", projectId);
                    intent.putExtra("widgetsIds", widgetIds);
                    service.sendBroadcast(intent);
                }
            }
        }

        // Replies to any other action get a plain OK with no device data and no project id.
        if (-1 == projectId) {
            return ServerResponse.obtain(response.getMessageId(), ServerResponse.OK);
        }

        // After the merge, devices holds only the newly added entries, so the response carries
        // those. It carries the full parsed list when the project was not found locally, and null
        // when the body parsed to null.
        ServerResponse getDevicesResponse = new GetDevicesResponse(response.getMessageId(), devices);
        getDevicesResponse.setProjectId(projectId);
        return getDevicesResponse;
    }

}
