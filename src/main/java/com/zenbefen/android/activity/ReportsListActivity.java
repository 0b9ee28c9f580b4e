/*
 * Lists the reports of one project's reporting widget and lets the user open, add, remove, export
 * or toggle them. onCreate reads the project id, finds the widget in UserProfile.INSTANCE and
 * fills the adapter, whose ActionListener callbacks start editor screens, show dialogs or send
 * server actions. Results come back through onActivityResult, the dialog callbacks and
 * onServerResponse, and each refreshes the adapter from the widget held in the profile. Each
 * lookup goes through findReportingWidget, so the project id must be set before any of them runs.
 */
package com.zenbefen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.reporting.DeleteReportAction;
import com.zenbefen.android.model.protocol.action.widget.reporting.ExportReportAction;
import com.zenbefen.android.model.protocol.action.widget.reporting.UpdateReportAction;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.ReportResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.model.widget.other.reporting.ReportResult;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.themed.text.PromptTextView;
import com.google.android.material.snackbar.Snackbar;

import app.base.AlertDialogFragment;
import app.base.EnergyDialog;
import app.ids.AnimRes;
import app.ids.DimenRes;
import app.ids.LayoutIds;
import app.ids.ReportingPolicy;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.SafeParser;

import recyclerview.swipe.SwipeOnlyCallback;

import reporting.ReportsListAdapter;

import widget.table.RowSpacingDecoration;

import java.util.List;

public class ReportsListActivity extends BaseActivity implements AlertDialogFragment.ConfirmListener, AlertDialogFragment.DismissListener,
        AlertDialogFragment.CancelListener, EnergyDialog.Listener {

    /**
     * Project whose reports are shown; -1 when neither saved state nor intent extras hold one,
     * which makes every widget lookup return null.
     */
    private int projectId;

    private ReportsListAdapter adapter;

    private CoordinatorLayout coordinatorLayout;

    /**
     * The "projectId" extra set here is read back in onCreate and written again by
     * onSaveInstanceState.
     */
    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, ReportsListActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    /**
     * Looks the widget up again on every call instead of caching it, so each caller sees the
     * current profile data; it also turns on keep-screen-on as a side effect whenever the project
     * asks for it.
     */
    private ReportingWidget findReportingWidget() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The cast assumes the widget of type REPORT is a ReportingWidget.
        ReportingWidget reportingWidget = (ReportingWidget) project.getWidgetByType(WidgetType.REPORT);
        if (reportingWidget == null) {
            return null;
        }

        return reportingWidget;
    }

    /**
     * Replaces the whole adapter list; nothing happens if the project or widget is gone.
     */
    private void reloadReports() {
        ReportingWidget reportingWidget = findReportingWidget();
        if (reportingWidget != null) {
            List<Report> reports = reportingWidget.getReports();
            adapter.setReports(reports);
        }
    }

    @Override
    public void onDialogCancelled(String value) {
        // A cancelled remove dialog is handled the same way as a dismissed one, so the row is
        // redrawn either way.
        onDialogDismissed(value);
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = getAppTheme();

        int color = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        coordinatorLayout.setBackgroundColor(color);
    }

    @Override
    public void onConfirm() {
        setResult(2);
        finish();
    }

    /**
     * The dialog value is the report id as a string, set in onRemoveClick; text that does not
     * parse gives -1 and is ignored.
     */
    @Override
    public void onDialogDismissed(String value) {
        int reportId = SafeParser.parseIntOrDefault(value, -1);
        if (reportId == -1) {
            return;
        }

        ReportingWidget reportingWidget = findReportingWidget();
        if (reportingWidget == null) {
            return;
        }

        Report report = reportingWidget.getReport(reportId);
        if (report == null) {
            return;
        }

        // Redraws only that report's row at its current position in the widget's list.
        int index = reportingWidget.getReports().indexOf(report);
        adapter.updateReport(index, report);
    }

    /**
     * Confirmation of the remove dialog: the report is taken out of the local model and the list
     * is redrawn before the delete is sent, so the UI does not wait for the server.
     */
    @Override
    public void onDialogConfirmed(String value) {
        int reportId = SafeParser.parseIntOrDefault(value, -1);
        if (reportId == -1) {
            return;
        }

        ReportingWidget reportingWidget = findReportingWidget();
        if (reportingWidget == null) {
            return;
        }

        reportingWidget.removeReport(reportId);
        adapter.setReports(reportingWidget.getReports());
        sendAction(new DeleteReportAction(projectId, reportId));
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        // A reloaded profile may replace the widget, so the list is rebuilt from it.
        if (response instanceof LoadProfileResponse) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return;
            }

            reloadReports();
        } else if (response instanceof GetWidgetResponse) {
            GetWidgetResponse reportResponse = (GetWidgetResponse) response;
            Widget widget = reportResponse.getWidget();
            if (widget == null) {
                return;
            }

            // Responses for another project or for a widget of a different type are ignored.
            if (reportResponse.getProjectId() != projectId || widget.getType() != WidgetType.REPORT) {
                return;
            }

            ReportingWidget reportingWidget = (ReportingWidget) widget;
            List<Report> reports = reportingWidget.getReports();

            adapter.setReports(reports);
        } else if (response instanceof ReportResponse) {
            // Only export results for this project with action id 80 produce a message.
            if (projectId != response.getProjectId()) {
                return;
            }

            int action = response.getActionId();
            if (action != 80) {
                return;
            }

            // The message starts as "export failed" and is upgraded from the report's last run
            // result. For example, a report whose last result is NO_DATA shows the no-data text,
            // while response code 1 overrides any result with the rejected text.
            int messageId = ResourceIds.reportExportFailed;
            ReportingWidget reportingWidget = findReportingWidget();
            if (reportingWidget != null) {
                Report report = reportingWidget.getReport(((ReportResponse) response).getReportId());
                if (report != null) {
                    adapter.refreshReport(report);

                    ReportResult result = report.getLastRunResult();
                    switch (result) {
                        case NO_DATA:
                            messageId = ResourceIds.reportExportNoData;
                            break;
                        case OK:
                            messageId = ResourceIds.reportExportSucceeded;
                            break;
                        default:
                            break;
                    }
                }

                // This override only applies when the widget was found; without it the failed
                // message stays.
                if (response.getCode() == 1) {
                    messageId = ResourceIds.reportExportRejected;
                }
            }

            Snackbar snackbar = Snackbar.make(coordinatorLayout, messageId, Snackbar.LENGTH_LONG);
            PickerDialogs.themeSnackbar(snackbar);
            snackbar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the new-report screen: a successful result reloads the full list, since a
        // report was added.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                reloadReports();
            }
        } else if (requestCode == 100) {
            if (data == null) {
                return;
            }

            // Result code 2 means the report is gone, so it is removed locally and the list
            // rebuilt; RESULT_OK only redraws that one report.
            if (resultCode == 2) {
                ReportingWidget reportingWidget = findReportingWidget();
                if (reportingWidget == null) {
                    return;
                }

                int reportId = data.getIntExtra("reportId", -1);

                reportingWidget.removeReport(reportId);
                adapter.setReports(reportingWidget.getReports());
            } else if (resultCode == Activity.RESULT_OK) {
                ReportingWidget reportingWidget = findReportingWidget();
                if (reportingWidget != null) {
                    int reportId = data.getIntExtra("reportId", -1);
                    Report report = reportingWidget.getReport(reportId);
                    if (report != null) {
                        adapter.refreshReport(report);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityReportsList);

        enableBackButton();

        setTitle(ResourceIds.reportsTitle);

        // Saved state takes precedence over the launch intent so a recreated activity keeps the
        // same project.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            projectId = bundle.getInt("projectId", -1);
        }

        // Looked up early because the adapter's enabled flag depends on it; the missing-widget
        // case is handled after the adapter exists.
        ReportingWidget reportingWidget = findReportingWidget();

        coordinatorLayout = findViewById(ResourceIdsPrimary.layoutRoot);

        RecyclerView recyclerView = findViewById(ResourceIdsPrimary.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RowSpacingDecoration(getResources().getDimensionPixelSize(DimenRes.rowSpacing), false));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are off, so row refreshes from updateReport and refreshReport redraw
        // in place without a crossfade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        ReportingPolicy reportingPolicy = getZenbefenApp().getReportingPolicy();
        // The list is enabled only when the widget exists and the reporting policy allows it;
        // export and energy limits also come from the policy.
        adapter = new ReportsListAdapter(reportingWidget != null && reportingPolicy.isWidgetEnabled(reportingWidget), reportingPolicy.isExportEnabled(), reportingPolicy.isEnergyLimited(), new ReportsListAdapter.ActionListener() {
            @Override
            public void onReportClick(Report report) {
                Intent intent = ReportActivity.createEditIntent(getBaseContext(), projectId, report.getId());
                startActivityForResult(intent, 100);
                overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
            }

            @Override
            public void onAddClick() {
                // With energy limits active, adding needs at least 2900 energy; below that an
                // energy dialog is shown instead of the editor.
                if (getZenbefenApp().getReportingPolicy().isEnergyLimited() && getZenbefenApp().getEnergy() < 2900) {
                    EnergyDialog.newInstance(2900).show(getSupportFragmentManager(), "energy");
                    return;
                }

                Intent intent = ReportActivity.createNewIntent(getBaseContext(), projectId);
                startActivityForResult(intent, 101);
                overridePendingTransition(AnimRes.enterReverseAnim, AnimRes.exitReverseAnim);
            }

            @Override
            public void onEraseClick() {
                startActivity(EraseDevicesActivity.createIntent(getBaseContext(), projectId));
            }

            @Override
            public void onExportClick(int reportId) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, ResourceIds.exportStarted, Snackbar.LENGTH_LONG);
                PickerDialogs.themeSnackbar(snackbar);
                snackbar.show();

                sendAction(new ExportReportAction(projectId, reportId));
            }

            @Override
            public void onRemoveClick(int reportId) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Any earlier remove dialog is dropped in the same transaction, so only one
                // confirm dialog is showing at a time; its value carries the report id back to
                // onDialogConfirmed or onDialogDismissed.
                Fragment dialogFragment = fragmentManager.findFragmentByTag("confirm_remove_dialog");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (dialogFragment != null) {
                    ft.remove(dialogFragment);
                }

                AlertDialogFragment.newInstance(String.valueOf(reportId)).show(ft, "confirm_remove_dialog");
            }

            @Override
            public void onActiveChanged(Report report, boolean checked) {
                ReportingWidget reportingWidget = findReportingWidget();
                if (reportingWidget == null) {
                    return;
                }

                // The flag is set on the report held by the widget, looked up by id, and that
                // object is what gets sent in the update.
                Report reportClone = reportingWidget.getReport(report.getId());
                if (reportClone != null) {
                    reportClone.setActive(checked);
                } else {
                    return;
                }

                sendAction(new UpdateReportAction(projectId, reportClone));
            }
        });
        recyclerView.setAdapter(adapter);

        SwipeOnlyCallback swipeToDismissCallback = new SwipeOnlyCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeToDismissCallback);
        // Swipe gestures go to the adapter through SwipeOnlyCallback.
        touchHelper.attachToRecyclerView(recyclerView);

        // The adapter is built before this check so that onDestroy can release it even when the
        // activity finishes right away.
        if (reportingWidget == null) {
            finish();
        } else {
            List<Report> reports = reportingWidget.getReports();
            adapter.setReports(reports);

            List sources = reportingWidget.getSources();
            // With no data sources the list is hidden and a themed prompt is shown in its place,
            // while the reports are still loaded into the adapter.
            if (sources.isEmpty()) {
                recyclerView.setVisibility(View.GONE);

                PromptTextView listMessage = findViewById(ResourceIdsPrimary.listPrompt);
                listMessage.setText(ResourceIds.reportsNoSources);
                listMessage.setVisibility(View.VISIBLE);

                AppTheme appTheme = getAppTheme();
                listMessage.applyTheme2(appTheme);
                listMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, appTheme.getLargeTextSize());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter built in onCreate.
        adapter.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the project id across recreation; onCreate reads this before the intent extras.
        outState.putInt("projectId", projectId);
    }
}
