/*
 * Builds its screen in code: a toolbar, name and recipients fields, format and range buttons, and
 * a list of report sources whose data streams can be toggled. All edits go into the one Report
 * held in memory; the pickers and the source adapter call back into this activity, which writes
 * their choices into it. Nothing is sent until the user leaves: saveAndFinish, reached through
 * Back, reads the text fields and sends a create or update action, while the delete item sends a
 * delete action instead. onCreate must find the project's reporting widget and, when editing, the
 * report, or the screen closes at once.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.reporting.CreateReportAction;
import com.zenbefen.android.model.protocol.action.widget.reporting.DeleteReportAction;
import com.zenbefen.android.model.protocol.action.widget.reporting.UpdateReportAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.other.reporting.Format;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;
import com.zenbefen.android.model.widget.other.reporting.types.OneTimeReportType;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.picker.FormatPickerDialog;
import app.picker.RangePickerDialog;

import app.ui.reporting.ReportSourceAdapter;

import res.StringIds;

import validation.EmailValidator;

/**
 * Creates or edits one report of the project's report widget: its name, e-mail recipients, date
 * format, range (for a one-time report) and the data streams of its sources. Back saves: a new report is added and created on the server, an edited one is updated, and the
 * screen returns RESULT_OK with "reportId". The delete item removes the report on the server and
 * returns result code 2 with "reportId". A new report is a one-time report over all the widget's
 * sources.
 */
public class ReportActivity extends BaseActivity implements FormatPickerDialog.FormatListener,
        RangePickerDialog.RangeListener, ReportSourceAdapter.SelectionListener {

    /**
     * Menu item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int DELETE_ITEM = 1;

    private int projectId = -1;
    /**
     * -1 means a new report; onCreate then replaces it with the created report's id, so the result
     * carries that id.
     */
    private int reportId = -1;
    /**
     * Set once in onCreate; it decides both create versus update on save and whether the delete
     * item appears.
     */
    private boolean isNew;

    /**
     * A new report lives only here until saveAndFinish adds it to the widget's reports.
     */
    private Report report;
    private ThemedEditText nameEdit;
    private ThemedEditText recipientsEdit;
    private ThemedTextButton formatButton;
    private ThemedTextButton rangeButton;
    /** True when the list shows the device source, false when it shows tile template sources. */
    private boolean deviceSource;

    public static Intent createNewIntent(Context context, int projectId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    public static Intent createEditIntent(Context context, int projectId, int reportId) {
        // Same extras as a new report plus reportId; without reportId the screen treats the report
        // as new.
        Intent intent = createNewIntent(context, projectId);
        intent.putExtra("reportId", reportId);
        return intent;
    }

    /**
     * Returns null when the project is gone; saveAndFinish calls it again, so a project removed
     * meanwhile skips saving.
     */
    private ReportingWidget findReportingWidget() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }
        return (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        projectId = getIntent().getIntExtra("projectId", -1);
        reportId = getIntent().getIntExtra("reportId", -1);

        ReportingWidget reportingWidget = findReportingWidget();
        if (reportingWidget == null) {
            finish();
            return;
        }

        // A missing reportId means a new report.
        isNew = reportId == -1;
        if (isNew) {
            report = reportingWidget.createReport();
            report.setName(getString(ResourceIds.default_reporting_title));
            // A new report starts with every source of the widget, taken through
            // ReportSource.copy.
            report.getReportSources().addAll(ReportSource.copy(reportingWidget.getSources()));
            report.setReportType(new OneTimeReportType());
            // The device's time zone id, such as "Europe/Paris"; the format preview and picker use
            // it.
            report.setTzName(java.util.TimeZone.getDefault().getID());
            // From here on reportId is the new report's own id, which saveAndFinish puts in the
            // result.
            reportId = report.getId();
        } else {
            report = reportingWidget.getReport(reportId);
            // An id the widget no longer knows closes the screen.
            if (report == null) {
                finish();
                return;
            }
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        ThemedToolbar toolbarView = new ThemedToolbar(this);
        toolbarView.setId(ResourceIdsPrimary.toolbar);
        content.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        nameEdit = new ThemedEditText(this);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setText(report.getName());
        content.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        recipientsEdit = new ThemedEditText(this);
        // Text class with the e-mail variation, so the keyboard offers e-mail symbols; the text
        // stays free-form and readRecipients filters it.
        recipientsEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        recipientsEdit.setHint(StringIds.mailHint);
        recipientsEdit.setText(report.getRecipients());
        content.addView(recipientsEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        formatButton = new ThemedTextButton(this);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current format and the report's time zone; its choice comes
                // back through onFormatSelected.
                showPicker(FormatPickerDialog.newInstance(report.getFormat(), report.getTzName()), "format_dialog");
            }
        });
        content.addView(formatButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showFormat(report.getFormat());

        // Only a one-time report covers a range; the others cover their own period.
        rangeButton = new ThemedTextButton(this);
        if (report.getReportType() instanceof OneTimeReportType) {
            rangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker starts from the current range; its choice comes back through
                    // onRangeSelected.
                    showPicker(RangePickerDialog.newInstance(((OneTimeReportType) report.getReportType()).rangeMillis, 0), "range_dialog");
                }
            });
            showRange(((OneTimeReportType) report.getReportType()).rangeMillis);
        } else {
            // GONE rather than INVISIBLE, so the button takes no space for other report types.
            rangeButton.setVisibility(View.GONE);
        }
        content.addView(rangeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ReportSourceAdapter sourceAdapter = new ReportSourceAdapter(this);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        Widget tilesWidget = project.getWidgetByType(WidgetType.DEVICE_TILES);
        // Tile sources are shown only when the DEVICE_TILES widget is a WelteRa; with no such
        // widget instanceof is false, so the device source is used.
        deviceSource = !(tilesWidget instanceof WelteRa);
        if (deviceSource) {
            // Label for the device source: the first device's name, or null when the project has
            // no devices.
            String deviceName = project.getDevices().isEmpty() ? null : project.getDevices().get(0).getName();
            sourceAdapter.setDeviceSource(report.getReportSources(), deviceName);
        } else {
            sourceAdapter.setTileSource(report.getReportSources(), (WelteRa) tilesWidget);
        }
        RecyclerView sourcesView = new RecyclerView(this);
        sourcesView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        sourcesView.setAdapter(sourceAdapter);
        // Height 0 with weight 1 lets the list take whatever space the views above leave.
        content.addView(sourcesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(content);
        setTitle(ResourceIds.reportsTitle);
        enableBackButton();
    }

    /**
     * Any dialog still shown under the same tag is removed in the same transaction that adds the
     * new one, so repeated taps leave only one picker.
     */
    private void showPicker(androidx.fragment.app.DialogFragment dialog, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (oldDialog != null) {
            ft.remove(oldDialog);
        }
        dialog.show(ft, tag);
    }

    private void showFormat(Format format) {
        // Previews the format by formatting the current moment in the report's time zone.
        formatButton.setText(getString(ResourceIds.report_format_title) + ": " + format.format(new java.util.Date(), report.getTzName()));
    }

    private void showRange(long range) {
        rangeButton.setText(getString(ResourceIds.report_range_title) + ": " + OneTimeReportType.getRangeText(this, range));
    }

    @Override
    public void onFormatSelected(Format newFormat) {
        report.setFormat(newFormat);
        // The report changes in memory only; the change is sent when saveAndFinish sends its
        // action.
        showFormat(newFormat);
    }

    @Override
    public void onRangeSelected(long range) {
        // Ranges apply only to one-time reports; for any other type the choice is dropped.
        if (report.getReportType() instanceof OneTimeReportType) {
            ((OneTimeReportType) report.getReportType()).rangeMillis = range;
            showRange(range);
        }
    }

    /**
     * The device source is the report's first device source; a tile source id is its position in
     * the report's sources.
     */
    @Override
    public void onStreamToggled(int sourceId, int streamIndex, boolean selected) {
        // Example in tile mode: sourceId 2 matches only the third source, and only if it is a
        // TileTemplateReportSource; otherwise source stays null.
        ReportSource source = null;
        for (int i = 0; i < report.getReportSources().size(); i++) {
            ReportSource candidate = report.getReportSources().get(i);
            if (deviceSource ? candidate instanceof DeviceReportSource
                    : i == sourceId && candidate instanceof TileTemplateReportSource) {
                source = candidate;
                break;
            }
        }
        // An unknown source, or a streamIndex outside the stream list, leaves everything
        // unchanged.
        if (source != null && streamIndex >= 0 && streamIndex < source.getDataStreams().size()) {
            source.getDataStreams().get(streamIndex).isSelected = selected;
        }
    }

    /**
     * The source's devices are those of its device or template, so there is nothing to pick here.
     */
    @Override
    public void onHeaderClicked(int sourceId) {
    }

    /**
     * Keeps the valid addresses, at most Report.MAX_RECIPIENTS, joined by the widget's separator.
     */
    private String readRecipients() {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String part : recipientsEdit.getText().toString().split(ReportingWidget.RECIPIENT_SEPARATOR)) {
            String email = part.trim();
            // count grows only for kept addresses, so invalid entries do not use up the
            // MAX_RECIPIENTS limit; valid ones past it are dropped.
            if (count < Report.MAX_RECIPIENTS && EmailValidator.getInstance().isValid(email)) {
                // The separator goes only between kept addresses, so the result never starts or
                // ends with one and is empty when no address is valid.
                if (builder.length() > 0) {
                    builder.append(ReportingWidget.RECIPIENT_SEPARATOR);
                }
                builder.append(email);
                count++;
            }
        }
        return builder.toString();
    }

    private void saveAndFinish() {
        // When the widget or report is gone, saving is skipped and finish still runs with no
        // result set.
        ReportingWidget reportingWidget = findReportingWidget();
        if (reportingWidget != null && report != null) {
            String name = nameEdit.getText().toString().trim();
            // A blank name keeps the previous one rather than clearing it.
            if (!TextUtils.isEmpty(name)) {
                report.setName(name);
            }
            report.setRecipients(readRecipients());

            if (isNew) {
                // Added to the widget's list before the create action is sent, so the widget holds
                // the report right away.
                reportingWidget.getReports().add(report);
                sendAction(new CreateReportAction(projectId, report));
            } else {
                sendAction(new UpdateReportAction(projectId, report));
            }

            Intent data = new Intent();
            data.putExtra("reportId", reportId);
            // Create and update both return RESULT_OK with the same reportId.
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back always saves; this path offers no way to discard the edits.
        saveAndFinish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only a report that already exists can be deleted; a new one is just left unsaved.
        if (!isNew) {
            MenuItem item = menu.add(Menu.NONE, DELETE_ITEM, Menu.NONE, "");
            item.setIcon(android.R.drawable.ic_menu_delete);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DELETE_ITEM) {
            // The item is only added for existing reports (see onCreateOptionsMenu), so reportId
            // here came from the edit intent.
            sendAction(new DeleteReportAction(projectId, reportId));
            Intent data = new Intent();
            data.putExtra("reportId", reportId);
            setResult(2, data);
            finish();
            return true;
        }
        // Other items go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
