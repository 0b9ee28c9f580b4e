/*
 * Lists the data streams of the project's report widget whose sources include this device, and
 * lets the user erase the stored data of all streams or of a selection. onCreate resolves the ids
 * and finishes when the project, the device or the report widget is missing; otherwise it loads
 * the streams into the adapter. Adapter callbacks keep selectedStreamIndexes and the erase button
 * label in step. Confirm dialogs report back through onAccept, which chooses the erase action by
 * the dialog tag. A widget listener loads the streams again when an update for the widget arrives.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.EraseReportsDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.themed.ThemedButton;

import app.ids.DimenRes;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsTertiary;

import adapters.StreamsAdapter;
import arrays.ArrayUtils;
import app.base.LowEnergyAlertDialog;
import widget.table.RowSpacingDecoration;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Activity that shows streams list for selected device and provide functionality to erase historic data of device.
 */
public class EraseDeviceActivity extends BaseActivity implements LowEnergyAlertDialog.Listener {

    private ThemedButton eraseButton;
    /**
     * -1 is the default kept when the extras lack a key.
     */
    private int projectId = -1;
    private int deviceId = -1;
    /**
     * Holds unselected copies of the widget's streams, without duplicates; indexes from the
     * adapter are positions in this list.
     */
    private ArrayList streams = new ArrayList<>();
    private StreamsAdapter adapter;
    /**
     * Positions in streams of the selected entries; its size drives the button label and the
     * selection dialog's count.
     */
    private HashSet<Integer> selectedStreamIndexes = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.eraseDeviceLayout);

        enableBackButton();
        setTitle(ResourceIds.resIdK3);

        RecyclerView listView = findViewById(ResourceIdsPrimary.resourceIdLowerR1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EraseDeviceActivity.this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new RowSpacingDecoration(getResources().getDimensionPixelSize(DimenRes.rowSpacing), false));

        adapter = new StreamsAdapter(new StreamsAdapter.StreamsAdapterListener() {
            @Override
            public void onEraseAllClicked() {
                // The erase-all message counts every listed stream; the tag routes the
                // confirmation in onAccept.
                LowEnergyAlertDialog dialog = LowEnergyAlertDialog.newInstance(LowEnergyAlertDialog.getQuantityMessageA(getBaseContext(), streams.size()), "confirm_erase_all");
                dialog.show(EraseDeviceActivity.this.getSupportFragmentManager(), "erase_confirm");
            }

            @Override
            public void onStreamSelected(int index, boolean selected) {
                ((ReportDataStream) streams.get(index)).isSelected = selected;

                // The stream copy's flag and the set are updated together; adding an index twice
                // leaves the set unchanged.
                if (selected) {
                    selectedStreamIndexes.add(index);
                } else {
                    selectedStreamIndexes.remove(index);
                }

                int selectedCount = selectedStreamIndexes.size();
                // With nothing selected the button is dimmed and shows the default title.
                if (selectedCount == 0) {
                    eraseButton.setAlpha(0.5f);
                    eraseButton.setText(ResourceIds.resIdK3);
                } else {
                    eraseButton.setAlpha(1f);

                    Resources resources = EraseDeviceActivity.this.getResources();
                    // The plural form is chosen by the count and also filled with it: 3 selected
                    // formats the plural for 3, which is then put into the label.
                    String quantities = resources.getQuantityString(ResourceIdsTertiary.colorIdB, selectedCount, selectedCount);
                    eraseButton.setText(resources.getString(ResourceIds.resIdLowerA1, quantities));

                }
            }
        });
        listView.setAdapter(adapter);

        eraseButton = (ThemedButton) findViewById(ResourceIdsPrimary.resourceIdUpperU);
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LowEnergyAlertDialog dialog = LowEnergyAlertDialog.newInstance(LowEnergyAlertDialog.getQuantityMessageA(getBaseContext(), selectedStreamIndexes.size()), "confirm_erase_selection");
                dialog.show(EraseDeviceActivity.this.getSupportFragmentManager(), "erase_confirm");
            }
        });


        // Without saved state the ids come from the launching intent.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId", projectId);
            deviceId = savedInstanceState.getInt("deviceId", deviceId);
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // An unknown project or a device outside the project ends the activity before any widget
        // lookup.
        if (project == null || !project.containsDevice(deviceId)) {
            finish();
            return;
        }

        Device device = project.getDevice(deviceId);
        // An empty device name falls back to a default title.
        String title = TextUtils.isEmpty(device.getName()) ?
                getString(ResourceIds.resIdT) : device.getName();
        setTitle(title);

        WidgetType widgetType = WidgetType.REPORT;
        ReportingWidget widget = (ReportingWidget) project.getWidgetByType(widgetType);
        if (widget == null) {
            finish();
            return;
        }

        // Loads again on each update of this report widget; loadStreams only adds streams not
        // already listed.
        addWidgetListener(new WidgetListener(projectId, widget.getId(), widgetType) {

            @Override
            public void onWidgetReceived(int projectId, Widget widget) {
                loadStreams((ReportingWidget) widget);
            }
        });

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        loadStreams(widget);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);

    }

    /**
     * Walks every report and source and skips sources whose device ids are null or lack this
     * device. Each remaining stream is copied unselected and added unless an equal copy is already
     * listed. The list is not cleared, so earlier entries keep their positions and selection
     * flags.
     */
    private void loadStreams(ReportingWidget widget) {
        for (Report report : widget.getReports()) {
            for (ReportSource source : report.getReportSources()) {
                int[] deviceIds = source.getDeviceIds();
                if (deviceIds == null || !ArrayUtils.contains(deviceIds, deviceId)) {
                    continue;
                }

                for (ReportDataStream stream : source.getDataStreams()) {
                    ReportDataStream dataStream = new ReportDataStream(stream);
                    dataStream.isSelected = false;
                    if (!streams.contains(dataStream)) {
                        streams.add(dataStream);
                    }
                }
            }
        }
        adapter.setStreams(streams, getString(ResourceIds.resIdU));
        // The button is dimmed after each load even though selectedStreamIndexes is kept.
        eraseButton.setAlpha(0.5f);
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme theme = getAppTheme();

        WidgetSettings widgetSettings = theme.widgetSettings;
        int colorHEX = widgetSettings.body.getBackgroundColor();
        int backgroundColor = theme.parseColor(colorHEX);

        View root = findViewById(ResourceIdsPrimary.resourceIdLowerK1);
        root.setBackgroundColor(backgroundColor);

    }

    public static Intent createIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, EraseDeviceActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the stream copies when the activity is destroyed.
        streams.clear();
    }

    @Override
    public void onAccept(String tag) {
        if ("confirm_erase_all".equals(tag)) {
            // Erases all of the device's report data, whatever is selected.
            sendAction(EraseReportsDataAction.newEraseDeviceDataAction(projectId, deviceId));
        } else if ("confirm_erase_selection".equals(tag)) {
            // Collects the selected streams in the set's iteration order, which need not match
            // their list order.
            ReportDataStream[] streamsArray = new ReportDataStream[selectedStreamIndexes.size()];
            int j = 0;
            for (int i : selectedStreamIndexes) {
                streamsArray[j] = (ReportDataStream) streams.get(i);
                j++;
            }
            sendAction(EraseReportsDataAction.newEraseDeviceDataAction(projectId, deviceId, streamsArray));
        }
    }
}
