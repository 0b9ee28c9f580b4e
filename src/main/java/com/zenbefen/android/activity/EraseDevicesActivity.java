/*
 * Shows every device of one project in a vertical list, lets the user select some, and asks for
 * confirmation in a dialog whose text counts the selection. On acceptance it sends one erase-data
 * action per selected device. The project id comes from the intent at first and from the saved
 * state after recreation. The adapter owns the selection: it is read when the button is pressed,
 * read again in onAccept, then cleared.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.EraseReportsDataAction;

import app.base.LowEnergyAlertDialog;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsTertiary;
import app.ui.reporting.DeviceListAdapter;

import java.util.ArrayList;

/**
 * Lists the project's devices to choose from and erases the stored data of the chosen ones, each
 * as EraseDeviceActivity erases all of one device's data.
 */
public class EraseDevicesActivity extends BaseActivity implements LowEnergyAlertDialog.Listener {

    /**
     * Stays -1 when no bundle carries the key; the project lookup below then decides whether the
     * screen can go on.
     */
    private int projectId = -1;
    private final DeviceListAdapter adapter = new DeviceListAdapter();

    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, EraseDevicesActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.eraseDeviceLayout);

        enableBackButton();
        setTitle(ResourceIds.resIdK3);

        // After recreation the saved state wins over the intent extras, so the id written in
        // onSaveInstanceState is the one used.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (bundle != null) {
            projectId = bundle.getInt("projectId", projectId);
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // Without a project there is nothing to list, so the screen closes before any view is
        // wired.
        if (project == null) {
            finish();
            return;
        }

        ArrayList<Device> devices = project.getDevices();
        // The ids run parallel to the device list: deviceIds[i] is the id of devices.get(i).
        int[] deviceIds = new int[devices.size()];
        for (int i = 0; i < deviceIds.length; i++) {
            deviceIds[i] = devices.get(i).getId();
        }
        adapter.setDevices(devices, deviceIds, null);

        RecyclerView listView = findViewById(ResourceIdsPrimary.resourceIdLowerR1);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        findViewById(ResourceIdsPrimary.resourceIdUpperU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the press is ignored and no dialog opens.
                int count = adapter.getSelectedIds().length;
                if (count > 0) {
                    // count is passed twice, once to pick the plural form and once as the format
                    // argument; for example, 3 selected devices pick the form for 3 and fill it
                    // with 3.
                    String message = getResources().getQuantityString(ResourceIdsTertiary.deviceCount, count, count);
                    LowEnergyAlertDialog.newInstance(message, "confirm_erase_devices")
                            .show(getSupportFragmentManager(), "erase_confirm");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation; without it onCreate would read the -1 default from the
        // saved state and close when no project has that id.
        outState.putInt("projectId", projectId);
    }

    @Override
    public void onAccept(String tag) {
        // The selection is read at accept time, so the erased devices are those selected when the
        // dialog is accepted.
        for (int deviceId : adapter.getSelectedIds()) {
            sendAction(EraseReportsDataAction.newEraseDeviceDataAction(projectId, deviceId));
        }
        // Clearing afterwards keeps a second confirmation from erasing the same devices again.
        adapter.clearSelection();
    }
}
