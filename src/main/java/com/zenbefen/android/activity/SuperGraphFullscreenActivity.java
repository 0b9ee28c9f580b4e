/*
 * Shows one super-graph widget of a project full screen in landscape and keeps it current while
 * server responses arrive. onCreate looks up the project and widget by the ids in the launching
 * intent, binds and configures them through the GraphWidgetController, and routes the controller's
 * server actions to sendAction and its button presses to the actions screen or to close.
 * onServerResponse reports global errors in a snackbar, refreshes the graph when a response names
 * it, and finishes when the project or widget goes away. An orientation listener, enabled in
 * onVisible and disabled in onPause, closes the screen when the device is turned from landscape to
 * portrait.
 */
package com.zenbefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.dashboard.WidgetAction;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;
import com.google.android.material.snackbar.Snackbar;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.JoystickUtils;
import app.util.ServerErrors;
import app.util.SafeParser;

import app.base.AlertDialogFragment;

import graphs.GraphWidgetController;
import app.widget.base.ActionHandler;

import java.util.List;

public class SuperGraphFullscreenActivity extends BaseActivity
        implements AlertDialogFragment.ConfirmListener, AlertDialogFragment.DismissListener {

    /**
     * Read from the "project_id" extra; -1 when absent, which makes the project lookup decide
     * whether the screen stays open.
     */
    private int projectId;
    private int widgetId;

    private SuperGraph graph;
    private Project project;
    private GraphWidgetController graphController;
    private View graphView;

    /**
     * Last snackbar shown, kept so showSnackbar can tell whether it is still on screen or queued.
     */
    private Snackbar snackbar;
    /**
     * Text of the last snackbar, compared by showSnackbar to drop repeats.
     */
    private String lastMessage;

    private JoystickUtils orientationHelper;
    /**
     * Last orientation reported by orientationHelper; null until the first event arrives.
     */
    private JoystickUtils.OrientationEvent currentOrientation;
    private Handler handler;
    /**
     * Posted with a delay when the device turns to portrait and removed again if it returns, so a
     * brief tilt does not close the screen.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Lists of ServerAction keyed by request code; a dialog's tag carries that code, so confirming
     * sends the list and dismissing discards it.
     */
    private SparseArray pendingActions = new SparseArray();

    /**
     * Builds the launch intent; the keys must match those read in onCreate, and textSizeMax only
     * takes effect there when it is above 0.
     */
    public static Intent createIntent(Context context, Project project, Widget widget, float textSizeMax) {
        Intent intent = new Intent(context, SuperGraphFullscreenActivity.class);
        intent.putExtra("project_id", project.getId());
        intent.putExtra("widget_id", widget.getId());
        intent.putExtra("textSizeMax", textSizeMax);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced before the layout is set, so the graph is laid out in landscape from
        // the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(LayoutIds.superGraphFullscreen);
        handler = new Handler();

        Intent intent = getIntent();

        // A missing extra yields -1 here, and a missing textSizeMax yields -1, which fails the
        // greater-than-zero check below.
        projectId = intent.getIntExtra("project_id", -1);
        widgetId = intent.getIntExtra("widget_id", -1);
        float textSizeMax = intent.getFloatExtra("textSizeMax", -1);
        boolean hideActions = intent.getBooleanExtra("hide_actions", false);

        graphController = GraphWidgetController.getInstance();

        orientationHelper = new JoystickUtils(this, 3);

        project = UserProfile.INSTANCE.getProjectById(projectId);
        // With no matching project there is nothing to draw, so the activity closes before any
        // view is bound; onDestroy copes because graphView is still null.
        if (project == null) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(project.getName())) {
            setTitle(getString(ResourceIds.defaultProjectTitle));
        } else {
            setTitle(project.getName());
        }

        Widget widget = project.getWidget(widgetId);
        // The instanceof check also fails for null, so a missing widget or one of another type
        // closes the screen.
        if (!(widget instanceof SuperGraph)) {
            finish();
            return;
        }
        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        graph = (SuperGraph) widget;
        graphView = findViewById(ResourceIdsPrimary.superGraphLayout);

        // The controller must be bound to this view before setActionHandler, configure and refresh
        // are called on it below.
        graphController.bind(this, project, graph, graphView);

        if (hideActions) {
            graphView.findViewById(ResourceIdsPrimary.actionsButton).setVisibility(View.GONE);
        }

        // Float.compare keeps the default cap when the value is 0, negative or absent (-1).
        if (Float.compare(textSizeMax, 0) > 0) {
            View textView = graphView.findViewById(ResourceIdsPrimary.titleText);
            if (textView instanceof FontSizeDependentTextView) {
                ((FontSizeDependentTextView) textView).setTextSizeMax(textSizeMax);
            }
        }

        graphController.setActionHandler(graphView, new ActionHandler() {
            @Override
            public void onServerAction(ServerAction action) {
                sendAction(action);
            }

            @Override
            public void onValueChanged(int id, Object param) {
                // Only WidgetAction values are handled; the actions button opens the actions
                // screen with request code 1003, which onActivityResult checks to redraw.
                if (param instanceof WidgetAction) {
                    int actionId = ((WidgetAction) param).getActionId();
                    if (actionId == ResourceIdsPrimary.actionsButton) {
                        startActivityForResult(
                                SuperGraphActionsActivity.createIntent(getBaseContext(), project, graph),
                                1003);
                    } else if (actionId == ResourceIdsPrimary.closeButton) {
                        finish();
                    }
                }
            }
        });

        graphController.configure(graphView, project, graph, true);
        graphController.refresh(graphView, project, graph);

        // finishes shortly after the device is turned from landscape to portrait
        orientationHelper.setOrientationListener(new JoystickUtils.OrientationListener() {
            @Override
            public void onOrientationChanged(JoystickUtils.OrientationEvent event) {
                // Repeated events for the same orientation are ignored, and the first event only
                // records the starting orientation. Example: LANDSCAPE then PORTRAIT posts finish
                // after 600 ms, and a later LANDSCAPE event removes it before it runs.
                if (currentOrientation == event) {
                    return;
                }
                if (currentOrientation != null) {
                    if (currentOrientation == JoystickUtils.OrientationEvent.LANDSCAPE) {
                        if (event == JoystickUtils.OrientationEvent.PORTRAIT) {
                            handler.postDelayed(finishRunnable, 600);
                        }
                    } else {
                        handler.removeCallbacks(finishRunnable);
                    }
                }
                currentOrientation = event;
            }
        });

        // The result is set only after every check above has passed; an early finish leaves
        // Android's default RESULT_CANCELED, so callers receive widget_id only when the graph was
        // shown.
        Intent result = new Intent();
        result.putExtra("widget_id", widgetId);
        setResult(RESULT_OK, result);
    }

    /**
     * Drops a message equal to the one still visible or queued, so repeated identical errors do
     * not stack; different text always replaces it.
     */
    private void showSnackbar(String message, int duration) {
        if (snackbar != null && snackbar.isShownOrQueued()) {
            if (message.equals(lastMessage)) {
                return;
            }
        }
        lastMessage = message;
        snackbar = Snackbar.make(graphView, message, duration);
        PickerDialogs.styleSnackbar(snackbar);
        snackbar.show();
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();
        findViewById(ResourceIdsPrimary.rootLayout)
                .setBackgroundColor(getAppTheme().getProjectActiveBackgroundColor());
    }

    @Override
    public void onDialogDismissed(String tag) {
        // Tags that do not parse to a number give -1 and leave pendingActions unchanged.
        int requestCode = SafeParser.parseIntOrNegative(tag);
        if (requestCode != -1) {
            pendingActions.remove(requestCode);
        }
    }

    @Override
    protected boolean shouldUseService() {
        return true;
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // Sends each queued action for this request code in list order, then removes the entry so
        // a second confirm sends nothing.
        int requestCode = SafeParser.parseIntOrDefault(tag, -1);
        if (requestCode != -1) {
            List<ServerAction> actions = (List<ServerAction>) pendingActions.get(requestCode);
            if (actions != null) {
                for (ServerAction action : actions) {
                    sendAction(action);
                }
                pendingActions.remove(requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Redraws only when the actions screen returned data; the null checks cover a result that
        // arrives after onCreate finished early.
        if (requestCode == 1003) {
            if (intent != null && graphView != null && project != null && graph != null) {
                graphController.refresh(graphView, project, graph);
                graphView.invalidate();
                graphView.forceLayout();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Paired with disable in onPause, so orientation events are handled only while the screen
        // is in use.
        orientationHelper.enable();
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);

        boolean canFilterResponse = false;
        // Project id -1 marks a response not tied to a project; failures among these are reported
        // here. Code 1003 is ignored, and codes 7 and 18 skip the snackbar.
        if (serverResponse.getProjectId() == -1) {
            if (!serverResponse.isSuccess()) {
                short errorCode = serverResponse.getCode();

                if (errorCode == 1003) {
                    return;
                }

                if (errorCode == 7 || errorCode == 18) {
                    canFilterResponse = true;
                }

                if (!canFilterResponse) {
                    showSnackbar(ServerErrors.getErrorMessage(this, serverResponse), Snackbar.LENGTH_LONG);
                }
            }
        }

        // Everything below applies only to responses for this screen's project, and only after
        // onCreate has found both project and graph.
        if (project == null || projectId != serverResponse.getProjectId() || graph == null) {
            return;
        }

        if (serverResponse instanceof LoadProfileResponse) {
            if (serverResponse.isSuccess()) {
                // The profile was reloaded, so the project and widget objects are fetched again;
                // the screen closes if the project is inactive or the widget is gone or no longer
                // a SuperGraph.
                project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    if (project.isActive()) {
                        Widget widget = project.getWidget(widgetId);
                        if (widget instanceof SuperGraph) {
                            graph = (SuperGraph) widget;
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        } else if (serverResponse instanceof SyncValueResponse) {
            if (project.isActive()) {
                SyncValueResponse syncValueResponse = (SyncValueResponse) serverResponse;
                int widgetId = syncValueResponse.getWidgetId();
                // The local widgetId shadows the field; the response's widget id is compared with
                // the graph's own id.
                if (widgetId == graph.getId()) {
                    graphController.refresh(graphView, project, graph);
                }
            }
        } else if (serverResponse instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse setWidgetPropertyResponse = (SetWidgetPropertyResponse) serverResponse;
            if (project.isActive()) {
                if (setWidgetPropertyResponse.getWidgetId() == graph.getId()) {
                    graphController.refresh(graphView, project, graph);
                }
            }
        } else if (serverResponse instanceof GetSuperGraphDataResponse) {
            if (project.isActive()) {
                GetSuperGraphDataResponse getSuperGraphDataResponse = (GetSuperGraphDataResponse) serverResponse;
                if (getSuperGraphDataResponse.getProjectId() == project.getId()) {
                    GetSuperGraphDataAction action = getSuperGraphDataResponse.getGetSuperGraphDataAction();
                    if (action != null && action.getWidgetId() == graph.getId()) {
                        graphController.refresh(graphView, project, graph);
                    }
                }
            }
        } else if (serverResponse instanceof ProjectDectivatedResponse) {
            finish();
        } else if (serverResponse instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse statusChangedResponse = (DeviceStatusChangedResponse) serverResponse;
            // Status changes for devices this graph does not target are ignored, so only relevant
            // devices produce a snackbar.
            if (!graph.hasTarget(statusChangedResponse.getDeviceId())) {
                return;
            }

            String deviceName = project.getDevice(statusChangedResponse.getDeviceId()).getName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = getString(ResourceIds.defaultDeviceName);
            }

            String message;
            if (statusChangedResponse.isOnline()) {
                message = getString(ResourceIds.deviceOnlineMessage, deviceName);
            } else {
                message = getString(ResourceIds.deviceOfflineMessage, deviceName);
            }
            showSnackbar(message, Snackbar.LENGTH_LONG);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // graphView is null when onCreate finished early; otherwise the handler is removed so the
        // controller stops calling back into this destroyed activity.
        if (graphView != null) {
            graphController.setActionHandler(graphView, null);
        }
        orientationHelper.setOrientationListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationHelper.disable();
    }
}
