/*
 * Base class for handlers that must bring a project's client-side state back in line after a
 * server reply. refreshProject updates the project's push token and re-applies widget state saved
 * in the application's push manager. It also starts the Bluetooth links the project's widgets call
 * for. Subclasses still implement processResponseBody themselves.
 */
package app.communication.handlers;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.notifications.Notification;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;

import app.ids.BaseApplication;
import app.bluetooth2.BluetoothConnection;
import app.transport.BleTransport;
import app.util.OSUtil;

public abstract class ProjectRefreshHandler extends HandlerRegistry.ActionHandler {

    protected void refreshProject(CommunicationService service, Project project) {
        service.updatePushToken(project);

        BaseApplication application = service.application;
        int projectId = project.getId();

        // restore locally stored widget state
        for (Widget widget : project.getAllWidgets()) {
            // Only TABS, NOTIFICATION and ENHANCED_GRAPH widgets are touched; all other types are
            // left as they are.
            switch (widget.getType()) {
                case TABS: {
                    // A negative saved tab means none is stored. A saved tab is applied as the
                    // widget's value text, so tab 2 becomes "2".
                    int tab = application.pushManager.getTab(projectId);
                    if (tab >= 0) {
                        Tabs tabs = (Tabs) widget;
                        tabs.setValue(String.valueOf(tab));
                    }
                    break;
                }
                case NOTIFICATION: {
                    Notification notification = (Notification) widget;
                    // Called once per notification widget, with that widget's sound URI.
                    application.showNotification(projectId, notification.getSoundUri());
                    break;
                }
                case ENHANCED_GRAPH: {
                    SuperGraph graph = (SuperGraph) widget;
                    int widgetId = widget.getId();
                    // A null period means nothing is saved, so the graph keeps its current period;
                    // checkAndSetPeriod decides whether a saved one is applied.
                    GraphPeriod period = application.pushManager.getSuperGraphPeriod(widgetId, projectId);
                    if (period != null) {
                        graph.checkAndSetPeriod(period);
                    }
                    // Visibility is saved by position, so i counts streams in list order: the
                    // third stream reads index 2. Reordering the streams would apply the saved
                    // flags to the wrong ones.
                    int i = 0;
                    for (GraphDataStream stream : graph.getDataStreams()) {
                        boolean visible = application.pushManager.getSuperGraphState(widgetId, projectId, i++);
                        stream.setVisible(visible);
                    }
                    break;
                }
            }
        }

        // This needs a BLUETOOTH widget, BLE support and connect permission. It runs whether or
        // not the project is active. A transport that is already running is left alone, so
        // repeated refreshes do not reconnect.
        if (project.containsWidgetType(WidgetType.BLUETOOTH)
                && OSUtil.hasBleFeature(application)
                && OSUtil.hasBluetoothConnectPermission(application)) {

            Bluetooth bluetooth = (Bluetooth) project.getWidgetByType(WidgetType.BLUETOOTH);
            if (bluetooth != null) {
                BleTransport bleTransport = service.getBleTransport(project);
                if (bleTransport != null) {
                    if (!bleTransport.isRunning()) {
                        bleTransport.connect(project, bluetooth.getName(), bluetooth.getTargetId());
                    }
                }

            }
        }

        // Classic serial links start only for active projects whose serial widget has a non-empty
        // device name. An ActivateAction is passed to the connection only while its socket is not
        // connected.
        if (project.isActive()) {
            if (project.containsWidgetType(WidgetType.BLUETOOTH_SERIAL)
                    && OSUtil.hasBluetoothAdapter(application)
                    && OSUtil.hasBluetoothConnectPermission(application)) {
                BluetoothSerial bluetoothSerial = (BluetoothSerial) project.getWidgetByType(WidgetType.BLUETOOTH_SERIAL);
                if (bluetoothSerial != null) {
                    if (!TextUtils.isEmpty(bluetoothSerial.getName())) {
                        BluetoothConnection bluetoothConnection = service.getBluetoothTransport(project);
                        if (!bluetoothConnection.isSocketConnected()) {
                            bluetoothConnection.processAction(
                                    new ActivateAction(project.getId()));
                        }
                    }
                }
            }
        }
    }

}
