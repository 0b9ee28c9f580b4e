/*
 * Shows a wheel of device names from one project, limited to a set of device ids. It reports the
 * chosen device id with the widget id to a hosting activity that implements
 * DeviceSelectedListener. The ids come either straight from newInstanceWithIds or from the
 * project's DeviceSelector widget, and onCreateDialog restores all fields from saved state or
 * arguments before calling super. createAdapter builds the name list, a row-to-id map and the
 * starting row, and onDeviceSelected uses that map to turn a wheel position back into an id.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.base.BaseDialogFragment;
import app.ids.ResourceIds;
import app.ui.list.TextAdapter;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;

import app.ui.wheel.DeviceNameAdapter;
import arrays.ArrayUtils;

import java.util.ArrayList;

public final class DeviceSelectDialog extends BaseDialogFragment {

    private int menuId;
    private int projectId;
    private int deviceId;
    /**
     * Null until supplied by arguments or read from the widget; once read it is saved in
     * onSaveInstanceState, so a restored dialog skips the widget lookup.
     */
    private int[] deviceIds = null;

    private int selectedIndex = 0;
    /**
     * Maps wheel row to device id, since rows skip project devices outside deviceIds.
     */
    private SparseIntArray deviceIndexMap = new SparseIntArray();

    public static DeviceSelectDialog newInstance(Project project, int widgetId, int currentDeviceId) {
        DeviceSelectDialog dialog = new DeviceSelectDialog();

        Bundle bundle = new Bundle(3);
        bundle.putInt("project_id", project.getId());
        bundle.putInt("menu_id", widgetId);
        bundle.putInt("dev_id", currentDeviceId);

        dialog.setArguments(bundle);

        return dialog;
    }

    public static DeviceSelectDialog newInstanceWithIds(Project project, int[] deviceIds, int widgetId, int currentDeviceId) {
        DeviceSelectDialog dialog = new DeviceSelectDialog();

        Bundle bundle = new Bundle(4);
        bundle.putInt("project_id", project.getId());
        bundle.putInt("menu_id", widgetId);
        bundle.putInt("dev_id", currentDeviceId);
        bundle.putIntArray("dev_ids", deviceIds);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected TextAdapter createAdapter(Context ctx) {
        TextAdapter adapter = new DeviceNameAdapter();

        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(projectId);

        // -1 marks the current device as not found until the loop or the fallback below sets a
        // real row.
        selectedIndex = -1;

        if (project != null) {
            if (deviceIds == null) {
                DeviceSelector deviceSelector = (DeviceSelector) project.getWidget(menuId);
                if (deviceSelector != null) {
                    deviceIds = ArrayUtils.toIntArray(deviceSelector.getDeviceIds());
                }
            }

            if (deviceIds != null) {
                int deviceIndex = 0;
                ArrayList<Device> devices = project.getDevices();
                ArrayList<String> devNames = new ArrayList<>(devices.size());
                // Rows follow the project's device order, not the order of deviceIds. For example,
                // project devices 3, 7, 9 with deviceIds {9, 3} and deviceId 9 give rows 3 then 9,
                // map 0→3 and 1→9, and selectedIndex 1.
                for (Device device : devices) {
                    int id = device.getId();
                    if (ArrayUtils.contains(deviceIds, id)) {
                        if (TextUtils.isEmpty(device.getName())) {
                            devNames.add(this.getString(ResourceIds.defaultDeviceName));
                        } else {
                            devNames.add(device.getName());
                        }
                        deviceIndexMap.put(deviceIndex, id);
                        if (id == deviceId) {
                            selectedIndex = deviceIndex;
                        }

                        deviceIndex++;
                    }
                }

                adapter.setItems(devNames);
            }
        }

        // When the current device is absent, deviceId becomes the first listed id and the wheel
        // opens on row 0.
        if (selectedIndex == -1) {
            if (deviceIds != null && deviceIds.length != 0) {
                deviceId = deviceIds[0];
            }
            selectedIndex = 0;
        }

        return adapter;
    }

    @Override
    protected int getSelectedIndex(TextAdapter adapter) {
        return selectedIndex;
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.selectDeviceTitle);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        onDeviceSelected((String) item, position);
    }

    protected void onDeviceSelected(String item, int position) {
        if (getActivity() instanceof DeviceSelectedListener) {
            DeviceSelectedListener deviceSelectedListener = (DeviceSelectedListener) getActivity();
            // SparseIntArray.get returns 0 for a row with no mapping.
            deviceSelectedListener.onDeviceSelected(menuId, deviceIndexMap.get(position));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments; both use the same keys.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            menuId = bundle.getInt("menu_id");
            projectId = bundle.getInt("project_id");
            deviceId = bundle.getInt("dev_id", 0);
            deviceIds = bundle.getIntArray("dev_ids");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("project_id", projectId);
        outState.putInt("menu_id", menuId);
        outState.putInt("dev_id", deviceId);
        outState.putIntArray("dev_ids", deviceIds);
    }

    public interface DeviceSelectedListener {

        void onDeviceSelected(int widgetId, int deviceId);

    }

}
