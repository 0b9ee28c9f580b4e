/*
 * Drives a project's widget dashboard: it takes the Project for projectId from
 * UserProfile.INSTANCE, binds it into a DashboardLayout, and redraws widgets when server
 * responses, local broadcasts or results from child activities arrive. Widget taps and value
 * changes from the layout become dialogs, child activities or server actions sent through
 * sendAction. The fields project, projectId and dashboardLayout are shared by every handler, and
 * most handlers return early while project is null. Lifecycle callbacks turn the orientation
 * sensor listener on and off and pause or resume widgets, treating multi-window mode apart from
 * normal mode. Location permission checks run when a project with GPS or map widgets is activated
 * or first becomes visible, and subclasses fill in the abstract hooks.
 */
package com.zenbefen.android.activity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.widget.DeviceSelectorUpdateAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.protocol.response.ProjectDectivatedResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Timer;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.SortType;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.dashboard.WidgetAction;
import com.google.android.material.snackbar.Snackbar;

import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import core.R;

import cc.zenbefen.export.activity.WelteRaTileActivity;

import app.util.JoystickUtils;
import app.util.LocationUtil;
import app.util.SafeParser;
import app.util.ServerErrors;

import app.widget.base.ActionHandler;
import app.widget.base.WidgetHandlerFactory;

import app.base.AlertDialogFragment;

import app.picker.DeviceSelectDialog;
import app.picker.MenuPickerDialog;
import app.picker.SortTypeDialog;

import java.util.List;

/**
 * Acts as the listener for the confirm/dismiss alert dialogs, menu picker, device picker and sort
 * picker that it opens itself, so each dialog's callback comes back to one of the override methods
 * below.
 */
public abstract class ProjectDashboardActivity extends BaseActivity
                                              implements AlertDialogFragment.ConfirmListener,
                                                         AlertDialogFragment.DismissListener,
                                                         MenuPickerDialog.MenuListener,
                                                         DeviceSelectDialog.DeviceSelectedListener,
                                                         SortTypeDialog.SortTypeListener {

    /**
     * Stays -1 until bindProject runs, and it is the key used to look the project up in
     * UserProfile.INSTANCE and to filter responses and broadcasts.
     */
    protected int projectId = -1;

    /**
     * The Project instance currently drawn; updateProject compares it by identity with the
     * profile's copy to decide between rebinding and a plain redraw.
     */
    protected Project project;

    /**
     * Set to true once onVisible has run the location check, so that check happens at most once
     * while the flag stays set.
     */
    protected boolean locationChecked = false;

    private DashboardLayout dashboardLayout;

    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    /**
     * The text of the last snackbar shown, kept so showSnackbar can skip a repeat of a message
     * that is still on screen.
     */
    private String snackbarMessage;

    /**
     * Registered by setDashboardLayout for six built-in widget types plus any types from
     * getExtraWidgetTypes; every built-in case acts only when the project is active, and any other
     * type goes to onWidgetClicked.
     */
    private final DashboardLayout.WidgetClickListener2 widgetClickListener = new DashboardLayout.WidgetClickListener2() {
        @Override
        public void onWidgetClick(Widget widget) {
            if (project == null) {
                return;
            }
            WidgetType type = widget.getType();
            switch (type) {
                case MENU : {
                    if (project.isActive()) {
                        Menu menuWidget = (Menu) widget;
                        String[] labels = menuWidget.getLabels();
                        // A menu with fewer than two labels opens no picker.
                        if (labels != null && labels.length >= 2) {
                            FragmentManager fm = getSupportFragmentManager();
                            // Removing an existing "menu" fragment in the same transaction that
                            // shows the new one keeps at most one menu picker on screen.
                            Fragment f = fm.findFragmentByTag("menu");
                            FragmentTransaction ft = fm.beginTransaction();
                            if (f != null) {
                                ft.remove(f);
                            }

                            MenuPickerDialog dialog = MenuPickerDialog.newInstance(menuWidget);
                            dialog.show(ft, "menu");
                        }
                    }
                }
                break;
                case DEVICE_SELECTOR : {
                    // With zero or one device there is nothing to pick, so the selector opens only
                    // for two or more devices.
                    if (project.isActive() && project.getDevices().size() > 1) {
                        showDeviceSelector((DeviceSelector) widget);
                    }
                }
                break;
                case REPORT : {
                    if (project.isActive()) {
                        // The reporting policy can switch a report widget off; when it is on, the
                        // widget is refetched from the server and the reports list opens at the
                        // same time.
                        if (getZenbefenApp().getReportingPolicy().isWidgetEnabled((ReportingWidget) widget)) {
                            sendAction(new GetWidgetAction(projectId, widget.getId()));
                            startActivityForResult(ReportsListActivity.createIntent(ProjectDashboardActivity.this,
                                                                                    projectId),
                                                   REPORTS_CODE);
                        }
                    }
                }
                break;
                case TIMER : {
                    if (project.isActive()) {
                        startActivityForResult(TimerActivity.createIntent(ProjectDashboardActivity.this,
                                                                          projectId,
                                                                          (Timer) widget),
                                               TIMER_CODE);
                    }
                }
                break;
                case LINK_BUTTON : {
                    if (project.isActive()) {
                        LinkButton linkButton = (LinkButton) widget;
                        String url = linkButton.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebViewActivity.openLinkButton(ProjectDashboardActivity.this, linkButton, getAppTheme());
                        }
                    }
                }
                break;
                case TIME_INPUT: {
                    if (project.isActive()) {
                        Intent intent = new Intent(ProjectDashboardActivity.this, TimeInputActivity.class);
                        // TimeInputActivity gets the project and widget ids as the "projId" and
                        // "id" extras, and its result comes back through onActivityResult under
                        // TIME_INPUT_CODE.
                        intent.putExtra("projId", projectId);
                        intent.putExtra("id", widget.getId());

                        startActivityForResult(intent, TIME_INPUT_CODE);
                    }
                }
                break;
                default: {
                    onWidgetClicked(widget);
                }
            }
        }
    };

    /**
     * Maps an int action key, taken from an alert dialog's tag, to a List of ServerAction;
     * onDialogConfirmed sends and drops the list, and onDialogDismissed drops it unsent.
     */
    private final SparseArray pendingActions2 = new SparseArray<>();

    /**
     * Built lazily by enableOrientationListener, so it stays null until a project with joystick or
     * orientation widgets is activated or bound; lifecycle methods check for null before enabling
     * it.
     */
    private JoystickUtils orientationHelper;

    /**
     * Every orientation event is stored on the layout, and only two-axis joystick widgets are
     * redrawn with it; a second call reuses the existing helper and just enables it again.
     */
    private void enableOrientationListener() {
        if (orientationHelper == null) {
            orientationHelper = new JoystickUtils(this, SensorManager.SENSOR_DELAY_NORMAL);
            orientationHelper.setOrientationListener(new JoystickUtils.OrientationListener() {
                @Override
                public void onOrientationChanged(JoystickUtils.OrientationEvent event) {
                    if (dashboardLayout != null) {
                        dashboardLayout.setOrientationEvent(event);
                        dashboardLayout.refreshWidgetsOfType(WidgetType.TWO_AXIS_JOYSTICK);
                    }
                }
            });
        }
        orientationHelper.enable();
    }

    private void disableOrientationListener() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
    }

    /**
     * Time in milliseconds before which another tile tap is ignored; handleWidgetAction sets it
     * 500 ms past each tile launch.
     */
    private long lastActionTime;

    /**
     * The profile may hold a new Project instance after a reload; in that case the dashboard is
     * rebound and the selected tab is put back. Otherwise all widgets are redrawn in place and the
     * device tiles widget is refreshed.
     */
    protected void updateProject() {
        UserProfile profile = UserProfile.INSTANCE;
        Project jProject = profile.getProjectById(projectId);
        if (jProject != null && (project == null || project != jProject)) {
            // The tab id is read before bindProject, because binding can rebuild the tabs.
            int selectedTabId = dashboardLayout.getTabId();
            bindProject(jProject);
            project = jProject;
            if (dashboardLayout != null) {
                // The second argument false is passed when the earlier tab is put back after a
                // rebind.
                dashboardLayout.selectTabInternal(selectedTabId, false);
            }
            onProjectUpdated(project);
        } else {
            if (dashboardLayout != null) {
                dashboardLayout.refreshAllWidgets();
                updateWelteRaWidget();
            }
        }

        if (project != null) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Holds the layout that snackbars attach to; onServerResponse also reads its visibility, so
     * subclasses set it before responses arrive.
     */
    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    /**
     * Subclasses call this before the dashboard is used, since onVisible, onPause and other
     * methods read dashboardLayout without a null check. It registers handler factories, click
     * routing and the proxy through which widgets send actions.
     */
    @SuppressWarnings("deprecation")
    public void setDashboardLayout(DashboardLayout dashboardLayout) {
        this.dashboardLayout = dashboardLayout;
        // isInMultiWindowMode exists only from API 24; on older devices the flag is set later by
        // onPostCreate and onConfigurationChanged.
        if (Build.VERSION.SDK_INT >= 24) {
            dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode());
        }

        final WidgetHandlerFactory.Listener shareWidgetHandler = ((BaseApplication) getApplication()).createImageFactory();
        if (shareWidgetHandler != null) {
            dashboardLayout.addHandlerFactoryListener(shareWidgetHandler);
        }

        WidgetHandlerFactory.Listener extraWidgetHandler = getExtraWidgetListener();
        if (extraWidgetHandler != null) {
            dashboardLayout.addHandlerFactoryListener(extraWidgetHandler);
        }

        dashboardLayout.setWidgetListener(WidgetType.TIME_INPUT, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.MENU, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.DEVICE_SELECTOR, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.REPORT, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.TIMER, widgetClickListener);
        dashboardLayout.setWidgetListener(WidgetType.LINK_BUTTON, widgetClickListener);

        // Extra types from the subclass also go to widgetClickListener, where they reach the
        // default case and onWidgetClicked.
        for (WidgetType widgetType : (List<WidgetType>) getExtraWidgetTypes()) {
            dashboardLayout.setWidgetListener(widgetType, widgetClickListener);
        }

        // Widgets report server actions and local value changes through this proxy: actions go
        // straight to sendAction and value changes go to handleWidgetAction.
        dashboardLayout.setActionSenderProxy(new ActionHandler() {
            @Override
            public void onServerAction(ServerAction action) {
                sendAction(action);
            }

            @Override
            public void onValueChanged(int widgetId, Object value) {
                handleWidgetAction(widgetId, value);
            }
        });
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();
        // The layout may not be set yet when the theme is applied at creation, so the null check
        // is needed.
        DashboardLayout dashboardLayout = getDashboardLayout();
        if (dashboardLayout != null) {
            dashboardLayout.applyTheme2(getAppTheme());
        }
    }

    /**
     * project and projectId are set first because onProjectBound, updateShadow and
     * refreshWelteRa all read them. An inactive project always turns the orientation listener
     * off.
     */
    public void bindProject(Project jProject) {
        project = jProject;
        projectId = project.getId();

        // Only an active project with a two-axis joystick turns the listener on here;
        // activateProject uses the wider containsOrientationWidgets test.
        if (project.isActive()) {
            if (project.containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK)) {
                enableOrientationListener();
            }
        } else {
            disableOrientationListener();
        }

        onProjectBound(project);

        updateShadow(jProject);
        refreshWelteRa();

        if (project.isActive() && project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shows a message in a new Snackbar on coordinatorLayout; when the same text is already
     * showing, the call does nothing, so repeated identical errors do not make the bar flicker.
     */
    protected void showSnackbar(String message, int duration) {
        if (snackbar != null && snackbar.isShown()
                && (message.equals(snackbarMessage))) {
            return;
        }

        snackbarMessage = message;
        snackbar = Snackbar.make(coordinatorLayout, message, duration);
        PickerDialogs.applyTheme(snackbar);
        snackbar.show();
    }

    @Override
    public void onDialogDismissed(String tag) {
        // The dialog tag holds the pending-action key as text; a tag that parses to -1 leaves
        // pendingActions2 unchanged.
        int action = SafeParser.parseIntOrNegative(tag);
        if (action != -1) {
            pendingActions2.remove(action);
        }
    }

    /**
     * Registers the broadcast actions that onCustomBroadcast handles: three widget refresh
     * requests and the system's location-provider change.
     */
    @Override
    protected void configureFilter(IntentFilter intentFilter) {
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE");
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET");
        intentFilter.addAction("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    }

    /**
     * Applies a new sort order to a WelteRa widget: the tiles are sorted locally and redrawn
     * first, then the whole widget is sent to the server with UpdateWidgetAction.
     */
    @Override
    public void onSortChanged(int widgetId, SortType sortType) {
        if (project == null) {
            return;
        }
        Widget widget = project.getWidget(widgetId);
        if (widget instanceof WelteRa) {
            final WelteRa welteRaWidget = (WelteRa) widget;
            welteRaWidget.setSortType(sortType);
            WelteRa.sortTiles(project, welteRaWidget);

            if (dashboardLayout != null) {
                dashboardLayout.refreshWidgetAt(widgetId);
            }

            sendAction(new UpdateWidgetAction(projectId, welteRaWidget));
        }
    }

    /**
     * The widget is always redrawn, but the server is told only when the chosen device differs
     * from the one already selected; picking device 3 again when 3 is selected sends nothing.
     */
    @Override
    public void onDeviceSelected(int widgetId, int deviceId) {
        if (project == null) {
            return;
        }
        Widget widget = project.getWidget(widgetId);
        if (widget instanceof DeviceSelector) {
            DeviceSelector deviceSelectorWidget = (DeviceSelector) widget;
            int previousId = deviceSelectorWidget.getSelectedDeviceId();

            deviceSelectorWidget.setSelectedDeviceId(deviceId);
            if (dashboardLayout != null) {
                dashboardLayout.refreshWidgetAt(widgetId);
            }

            if (previousId != deviceId) {
                sendAction(new DeviceSelectorUpdateAction(projectId, widgetId, deviceId));
            }
        }
    }

    @Override
    protected void onCustomBroadcast(Intent intent) {
        String action = intent.getAction();
        // Each custom broadcast carries its project id in the "id" extra, and a broadcast for
        // another project is dropped before any widget is touched.
        if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TYPE".equals(action)) {
            int jProjId = intent.getIntExtra("id", -1);
            if (projectId != jProjId) { //Not our project
                return;
            }

            WidgetType widgetType = (WidgetType) intent.getSerializableExtra("widgetType");
            if (widgetType != null) {
                if (dashboardLayout != null) {
                    dashboardLayout.refreshWidgetsOfType(widgetType);
                }
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_TARGET".equals(action)) {
            int jProjId = intent.getIntExtra("id", -1);
            if (projectId != jProjId) { //Not our project
                return;
            }

            // A negative or missing target id means no target, so nothing is refreshed; otherwise
            // every widget bound to that target is redrawn by id.
            int widgetTarget = intent.getIntExtra("widgetTarget", -1);
            if (widgetTarget >= 0 && dashboardLayout != null && project != null) {
                Widget[] widgets = project.getWidgetsByTargetId(widgetTarget);
                for (Widget widget : widgets) {
                    dashboardLayout.refreshWidgetAt(widget.getId());
                }
            }
        } else if ("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS".equals(action)) {
            int jProjId = intent.getIntExtra("id", -1);
            if (projectId != jProjId) { //Not our project
                return;
            }

            int[] widgetsIds = intent.getIntArrayExtra("widgetsIds");

            if (widgetsIds != null) {
                for (int widgetId : widgetsIds) {
                    dashboardLayout.refreshWidgetAt(widgetId);
                }
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            // Turning location on or off on the device changes what map, GPS streaming and GPS
            // trigger widgets show, so all three types are redrawn while any enabled GPS widget
            // exists.
            if (project != null && project.containsEnabledGPSWidgets()) {
                dashboardLayout.refreshWidgetsOfType(WidgetType.MAP);
                dashboardLayout.refreshWidgetsOfType(WidgetType.GPS_STREAMING);
                dashboardLayout.refreshWidgetsOfType(WidgetType.GPS_TRIGGER);
            }
        }
    }

    /**
     * Connection progress is shown only once a project is bound.
     */
    @Override
    protected void showConnectProgress() {
        if (project != null) {
            super.showConnectProgress();
        }
    }

    /**
     * Activity.requestPermissions exists from API 23; the branches that call it directly run only
     * on API 29 and above.
     */
    @TargetApi(23)
    @Override
    public void onDialogConfirmed(String tag) {
        if ("gps_permission_confirm".equals(tag)) {
            // From API 30 only fine and coarse location are requested here; on API 29 background
            // location is requested in the same call, and below API 29 the compat helper asks for
            // fine and coarse only.
            if (Build.VERSION.SDK_INT >= 30) {
                requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION}, PERMISSION_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
            }
        } else if ("map_permission_confirm".equals(tag)) {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
        } else if ("location_enable".equals(tag)) {
            // The "location_enable" dialog is shown when permission is granted but location is
            // off, and confirming it opens the system location settings.
            Intent locationSettings = LocationUtil.createLocationSettingsIntent();
            startActivity(locationSettings);
        } else {
            // Any other tag is read as a pendingActions2 key; each stored action is sent in list
            // order, then the entry is removed so confirming again sends nothing.
            int action = SafeParser.parseIntOrDefault(tag, -1);
            if (action != -1) {
                List<ServerAction> actions = (List<ServerAction>) pendingActions2.get(action);
                if (actions != null) {
                    for (ServerAction bAction : actions) {
                        sendAction(bAction);
                    }
                    pendingActions2.remove(action);
                }
            }
        }
    }

    /**
     * After the base class shows the notification, the device list is fetched again, which comes
     * back as a GetDevicesResponse that refreshes the device tiles.
     */
    @Override
    protected void showNotificationDialog(String title, String message, int notificationId) {
        super.showNotificationDialog(title, message, notificationId);

        sendAction(new GetDevicesAction(projectId));
    }

    /**
     * Marks the project active locally before the server confirms, so the dashboard leaves edit
     * mode and redraws at once. The permissions flag only decides whether ActivateAction is sent.
     */
    protected void activateProject(boolean permissions) {
        if (project == null) {
            return;
        }

        project.setActive(true);

        if (project.containsOrientationWidgets()) {
            enableOrientationListener();
        }

        // GPS widgets take precedence: the map permission check runs only when the project has no
        // enabled GPS widgets.
        if (project.containsEnabledGPSWidgets()) {
            if (isGpsCheckEnabled()) {
                checkLocationPermissions(true);
            }
        } else if (project.containsEnabledMapWidgets()) {
            checkMapPermissions(true);
        }

        if (permissions) {
            sendAction(new ActivateAction(projectId));
        }

        if (dashboardLayout != null) {
            dashboardLayout.setEditMode(false, isAutoRefreshEnabled());
            dashboardLayout.refreshAllWidgets();
        }

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns true only when location permission is held, location is on and
     * LocationUtil.checkPlayServices passes; every other path returns false after showing a dialog
     * or starting a permission request.
     */
    protected boolean checkLocationPermissions(boolean showDialog) {
        boolean locPermission1 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean locPermission2 = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        boolean locPermission3 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locPermission3 = ContextCompat.checkSelfPermission(this, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }

        // On API 29 and above a missing background permission alone is enough to enter the request
        // path, even when fine or coarse location is granted.
        if ((locPermission1 && locPermission2) || locPermission3) {  //TODO check getLocationMode
                                                                     //better to split background location flow for 29 + check fine/coarse before it
            boolean fineRationale = ActivityCompat.shouldShowRequestPermissionRationale(ProjectDashboardActivity.this, ACCESS_COARSE_LOCATION);
            fineRationale = fineRationale || ActivityCompat.shouldShowRequestPermissionRationale(ProjectDashboardActivity.this, ACCESS_FINE_LOCATION);

            boolean bgRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ActivityCompat.shouldShowRequestPermissionRationale(ProjectDashboardActivity.this, ACCESS_BACKGROUND_LOCATION);

            // The explanation dialog is shown only when the caller allows it and the system
            // reports that a rationale should be shown; otherwise the permission request starts at
            // once.
            if (showDialog && (fineRationale || bgRationale)) {
                String message = getString(R.string.back_gps_dialog_message);

                if (project != null) {
                    boolean triggerWidget = project.containsEnabledGPSTriggerWidgets();
                    boolean streamWidget = project.containsEnabledGPSStreamWidgets();
                    // When the project has exactly one of the two GPS widget kinds, the message
                    // names that kind; with both or neither, the general message stays.
                    if (triggerWidget != streamWidget) {
                        message = streamWidget ? getString(R.string.back_gps_permissions_stream_dialog_message) : getString(R.string.back_gps_permissions_trigger_dialog_message);
                    }
                }

                AlertDialogFragment fragment = AlertDialogFragment.newInstanceWithTitle("gps_permission_confirm",
                        getString(R.string.dialog_title_permissions),
                        message,
                        R.string.allow,
                        R.string.reject);

                fragment.show(getSupportFragmentManager(), "gps_permission_confirm");

            } else {
                // Only on API 29 exactly does the direct request include background location;
                // other levels ask for fine and coarse.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(ProjectDashboardActivity.this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION}, PERMISSION_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(ProjectDashboardActivity.this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
                }
            }
            return false;
        } else {
            if (!LocationUtil.isLocationEnabled(this)) {
                AlertDialogFragment fragment = AlertDialogFragment.newInstance("location_enable",
                        getString(R.string.error_gps_locating),
                        R.string.open_settings,
                        R.string.cancel);
                fragment.show(getSupportFragmentManager(), "location_enable");
                return false;
            }

            return LocationUtil.checkPlayServices(this);
        }
    }

    /**
     * Map widgets need only fine or coarse location, so background location is never checked here;
     * when both are granted, the same location-enabled and Play Services checks as
     * checkLocationPermissions follow.
     */
    protected void checkMapPermissions(boolean showDialog) {
        boolean locPermission1 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean locPermission2 = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        if (locPermission1 && locPermission2) {
            boolean fineRationale = ActivityCompat.shouldShowRequestPermissionRationale(ProjectDashboardActivity.this, ACCESS_COARSE_LOCATION);
            fineRationale = fineRationale || ActivityCompat.shouldShowRequestPermissionRationale(ProjectDashboardActivity.this, ACCESS_FINE_LOCATION);

            if (showDialog && (fineRationale)) {
                String message = getString(R.string.back_gps_dialog_message_for_map_widget);
                AlertDialogFragment fragment = AlertDialogFragment.newInstanceWithTitle("gps_permission_confirm",
                        getString(R.string.dialog_title_permissions),
                        message,
                        R.string.allow,
                        R.string.reject);

                fragment.show(getSupportFragmentManager(), "map_permission_confirm");

            } else {
                ActivityCompat.requestPermissions(ProjectDashboardActivity.this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION);
            }
        } else {
            if (!LocationUtil.isLocationEnabled(this)) {
                AlertDialogFragment fragment = AlertDialogFragment.newInstance("location_enable",
                        getString(R.string.error_gps_locating),
                        R.string.open_settings,
                        R.string.cancel);
                fragment.show(getSupportFragmentManager(), "location_enable");
                return;
            }

            LocationUtil.checkPlayServices(this);
        }
    }

    /**
     * Hook for subclasses to add a handler factory listener to the dashboard; a null return adds
     * nothing.
     */
    protected WidgetHandlerFactory.Listener getExtraWidgetListener() {
        return null;
    }

    /**
     * Widgets resume only for an active project. The location check runs once, and locationChecked
     * is set even when no check was needed, so a later onVisible skips it.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (project != null && project.isActive()) {
            dashboardLayout.resumeAllWidgets();
            if (!locationChecked) {
                if (project.containsEnabledGPSWidgets()) {
                    if (isGpsCheckEnabled()) {
                        checkLocationPermissions(true);
                    }
                } else if (project.containsEnabledMapWidgets()) {
                    checkMapPermissions(true);
                }
                locationChecked = true;
            }
        }
    }

    /**
     * Unlike updateProject, this always rebinds the profile's project, whether or not it is the
     * same instance. It does nothing when the profile has no project with projectId.
     */
    protected void reloadProject() {
        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(projectId);

        if (project != null) {
            bindProject(project);
            this.project = project;
            invalidateOptionsMenu();
            onProjectUpdated(this.project);
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        //Ignore responses that belong to another project
        if (response.getProjectId() != -1 && projectId != response.getProjectId()) {
            return;
        }

        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess()) {
                reloadProject();
            }
        } else if (response instanceof SyncValueResponse) {
            if (project != null && project.isActive()) {
                SyncValueResponse syncValueResponse = (SyncValueResponse) response;
                Widget widget = project.getWidget(syncValueResponse.getWidgetId());

                ZenbefenLog.getProvider().getLogger("Project").debug("update {} widget: {}", getClass().getSimpleName(), widget);
                if (widget != null) {
                    if (dashboardLayout != null) {
                        dashboardLayout.refreshWidgetAt(syncValueResponse.getWidgetId());
                    }
                }
            }
        } else if (response instanceof GetWidgetResponse) {
            // The project field is read again from the profile without rebinding; when the
            // returned widget is missing from it, reloadProject rebinds the whole dashboard.
            UserProfile profile = UserProfile.INSTANCE;
            project = profile.getProjectById(projectId);

            if (project != null) {
                GetWidgetResponse widgetResponse = (GetWidgetResponse) response;
                Widget widget = project.getWidget(widgetResponse.getWidgetId());
                if (widget == null) {
                    reloadProject();
                } else {
                    dashboardLayout.refresh(widget);
                }
            }
        } else if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propResponse = (SetWidgetPropertyResponse) response;

            if (dashboardLayout != null && project != null && project.isActive()) {
                dashboardLayout.refreshWidgetAt(propResponse.getWidgetId());
            }
        } else if (response instanceof GetSuperGraphDataResponse) {
            if (project != null && project.isActive()) {
                GetSuperGraphDataResponse getSuperGraphData = (GetSuperGraphDataResponse) response;
                dashboardLayout.refreshWidgetAt(getSuperGraphData.getWidgetId());
            }
        } else if (response instanceof ProjectActivatedResponse) {
            // The orientation listener is enabled on any confirmed activation;
            // enableOrientationListener creates the helper if it does not exist yet.
            if (project != null) {
                onProjectActivated(project);
                enableOrientationListener();
            }
        } else if (response instanceof ProjectDectivatedResponse) {
            if (project != null) {
                onProjectDeactivated(project);
                disableOrientationListener();
            }
        } else if (response instanceof GetDevicesResponse) {
            if (project != null) {
                refreshWelteRa();
            }
        } else if (response instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse statusChangedResponse = (DeviceStatusChangedResponse) response;
            // Device status changes are passed on whatever their project id; onDeviceStatusChanged
            // ignores devices the project lacks.
            onDeviceStatusChanged(statusChangedResponse.getDeviceId(), statusChangedResponse.isOnline());
        }

        // Error handling runs after the type dispatch above, so a failed response of a handled
        // type is still dispatched first; code 1003 and a hidden coordinator layout produce no
        // snackbar.
        if (!response.isSuccess()) {
            short code = response.getCode();
            if (code == 1003) {
                return;
            }

            if (coordinatorLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            // Codes 7 and 18 are silent; every other code shows the message from ServerErrors with
            // duration 0, which is Snackbar.LENGTH_LONG, or -2, which is
            // Snackbar.LENGTH_INDEFINITE, for code 2003.
            switch (code) {
                case 7:
                case 18:
                    break;
                default: {
                    int duration = 0;
                    if (code == 2003) {
                        duration = -2;
                    }
                    showSnackbar(ServerErrors.getErrorMessageForResponse((BaseApplication) getApplication(), response), duration);
                }
            }
        }
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    protected DashboardLayout getDashboardLayout() {
        return dashboardLayout;
    }

    /**
     * The value passed as tileId goes into the "tile_id" extra; handleWidgetAction passes the
     * tile's device id there.
     */
    public Intent createTileIntent(Context context, int projectId, int widgetId, int tileId) {
        Intent tileIntent = new Intent(context, WelteRaTileActivity.class);
        tileIntent.putExtra("id", projectId);
        tileIntent.putExtra("widget_id", widgetId);
        tileIntent.putExtra("tile_id", tileId);

        return tileIntent;
    }

    /**
     * Request codes for startActivityForResult are kept apart from PERMISSION_LOCATION, which is
     * used only for runtime permission requests.
     */
    private static final int TIME_INPUT_CODE = 1001;
    private static final int SUPERGRAPH_FULLSCREEN_CODE = 1002;
    private static final int SUPERGRAPH_ACTIONS_CODE = 1003;
    private static final int DEVICE_TILES_REQ_CODE = 1004;
    private static final int REPORTS_CODE = 1005;
    private static final int TIMER_CODE = 1006;
    private static final int PERMISSION_LOCATION = 200;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result first reloads the project, since the child activity may have
        // changed it, before the request code is checked.
        reloadProject();

        // The literal 1004 equals DEVICE_TILES_REQ_CODE, the code used when a tile activity is
        // started.
        if (requestCode == 1004 && data != null) {
            int widgetId = data.getIntExtra("widget_id", -1);

            // Result code 2 asks for the device list again; otherwise a valid widget id switches
            // to that widget's tab. Either way, a valid widget id then clears the project cache
            // and refetches the widget.
            if (resultCode == 2) {
                sendAction(new GetDevicesAction(projectId));
            } else if (widgetId >= 0) {
                if (project != null) {
                    Widget widget = project.getWidget(widgetId);
                    if (widget != null) {
                        dashboardLayout.selectTabInternal(widget.getTabId(), true);
                    }
                }
            }

            if (widgetId >= 0) {
                getZenbefenApp().projectCache.invalidate(projectId);
                sendAction(new GetWidgetAction(projectId, widgetId));
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait counts as landscape; in portrait the flag follows
        // multi-window mode on API 24 and above and is false below it.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (dashboardLayout != null) {
                dashboardLayout.setInMultiWindowOrLandscape(true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                if (dashboardLayout != null) {
                    dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode());
                }
            } else {
                if (dashboardLayout != null) {
                    dashboardLayout.setInMultiWindowOrLandscape(false);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationHelper != null) {
            // Detaching the listener stops sensor events from reaching a destroyed dashboard, and
            // a null project makes the guarded handlers return early.
            orientationHelper.setOrientationListener(null);
        }
        project = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (dashboardLayout != null) {
            // Dropping pooled widget views frees memory; the layout can build views again when it
            // needs them.
            dashboardLayout.clearViewPool();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (dashboardLayout != null) {
            dashboardLayout.setInMultiWindowOrLandscape(isInMultiWindowMode);
        }
    }

    /**
     * Outside multi-window mode, a paused activity is off screen, so sensors stop and widgets
     * pause here. In multi-window mode that work waits for onStop, because a paused activity can
     * still be visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 24) {
            if (!isInMultiWindowMode()) {
                disableOrientationListener();
                if (project != null && project.isActive()) {
                    dashboardLayout.pauseAllWidgets();
                }
            }
        } else {
            disableOrientationListener();
            if (project != null && project.isActive()) {
                dashboardLayout.pauseAllWidgets();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the landscape flag once the views exist; portrait keeps the value set by
        // setDashboardLayout.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (dashboardLayout != null) {
                dashboardLayout.setInMultiWindowOrLandscape(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single granted entry, fine or coarse, is enough to redraw the GPS streaming, GPS
        // trigger and map widgets so they can start using location.
        if (requestCode == PERMISSION_LOCATION) {
            boolean isGranted = false;
            for (int permissionResult : grantResults) {
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    break;
                }
            }
            if (isGranted) {
                if (project != null) {
                    Widget[] widgets = project.getWidgetsByTypes(WidgetType.GPS_STREAMING, WidgetType.GPS_TRIGGER, WidgetType.MAP);
                    DashboardLayout layout = getDashboardLayout();
                    for (Widget widget : widgets) {
                        layout.refreshWidgetAt(widget.getId());
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // updateProject runs first so a project changed elsewhere is rebound before the sensor is
        // turned back on; outside multi-window mode this matches the disable in onPause.
        updateProject();
        if (Build.VERSION.SDK_INT >= 24) {
            if (!isInMultiWindowMode()) {
                if (orientationHelper != null) {
                    orientationHelper.enable();
                }
            }
        } else {
            if (orientationHelper != null) {
                orientationHelper.enable();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        super.onStart();
        // In multi-window mode the sensor is turned on when the activity is started instead of
        // when it resumes, matching the disable in onStop.
        if (Build.VERSION.SDK_INT >= 24) {
            if (isInMultiWindowMode()) {
                if (orientationHelper != null) {
                    orientationHelper.enable();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= 24) {
            if (isInMultiWindowMode()) {
                disableOrientationListener();
                if (project != null && project.isActive()) {
                    dashboardLayout.pauseAllWidgets();
                }
            }
        }
    }

    /**
     * Hook that lets subclasses skip the GPS permission check; map checks are not affected by it.
     */
    protected boolean isGpsCheckEnabled() {
        return true;
    }

    protected void showDeviceSelector(DeviceSelector widget) {
        if (project == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("devices");
        FragmentTransaction ft = fm.beginTransaction();
        if (f != null) {
            ft.remove(f);
        }

        // The widget's value is read as the selected device id; a value that does not parse gives
        // 0.
        int selectedId = SafeParser.parseIntOrDefault(widget.getValue(), 0);
        DeviceSelectDialog dialog = DeviceSelectDialog.newInstance(project, widget.getId(), selectedId);
        dialog.show(ft, "devices");
    }

    /**
     * Nothing is shown when notifications are off or the device is not in the project; a device
     * with an empty name is shown with the default name.
     */
    protected void onDeviceStatusChanged(int deviceId, boolean isOnline) {
        if (project == null || project.isNotificationsOff()) {
            return;
        }

        String message;
        if (project.containsDevice(deviceId)) {
            String deviceName = project.getDevice(deviceId).getName();
            deviceName = TextUtils.isEmpty(deviceName) ? getString(R.string.default_device_name) : deviceName;
            message = getString(isOnline ? R.string.message_device_became_online : R.string.message_device_became_offline,
                    deviceName);

            showSnackbar(message, 0);

            refreshWelteRa();
        }
    }

    protected void refreshWelteRa() {
        updateWelteRaWidget();
    }

    @Override
    public void onMenuSelected(int widgetId, int selectedIndex, String tag) {
        if (project == null) {
            return;
        }
        Widget widget = project.getWidget(widgetId);
        if (widget instanceof Menu) {
            final Menu menu = (Menu) widget;
            // The picker index is zero-based but the stored value is one-based: choosing index 0
            // stores "1", and index 2 stores "3".
            if (selectedIndex <= menu.getLabels().length) {
                menu.setValue(String.valueOf(selectedIndex + 1));

                if (dashboardLayout != null) {
                    dashboardLayout.refreshWidgetAt(menu.getId());
                }

                // The new value is sent with WriteValueAction only when the menu has a pin;
                // otherwise the change stays local.
                if (menu.isPinNotEmpty()) {
                    sendAction(WriteValueAction.obtain(menu, projectId));
                }
            }
        }
    }

    /**
     * Value changes from the layout take two shapes: a WidgetAction, routed by the widget's type
     * and the action id, or a Tile tapped in a WelteRa widget, which opens the tile screen.
     */
    protected void handleWidgetAction(int widgetId, Object value) {
        if (project == null) {
            return;
        }

        if (value instanceof WidgetAction) {
            int actionId = ((WidgetAction) value).getActionId();

            Widget widget = project.getWidget(widgetId);
            if (widget instanceof SuperGraph) {
                if (actionId == R.id.action_graph_actions) {
                    Intent actionsIntent = SuperGraphActionsActivity.createIntent(getBaseContext(), project, widget);
                    startActivityForResult(actionsIntent, SUPERGRAPH_ACTIONS_CODE);
                } else if (actionId == R.id.action_fullscreen) {
                    Intent actionsIntent = SuperGraphFullscreenActivity.createIntent(getBaseContext(),
                            project,
                            widget,
                            dashboardLayout.getTextSizeMax());
                    startActivityForResult(actionsIntent, SUPERGRAPH_FULLSCREEN_CODE);
                }
            } else if (widget instanceof WelteRa) {
                WelteRa welteRa = (WelteRa) widget;
                if (actionId == R.id.action_sort) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment f = fm.findFragmentByTag("sort");
                    FragmentTransaction ft = fm.beginTransaction();
                    if (f != null) {
                        ft.remove(f);
                    }

                    SortTypeDialog dialog = SortTypeDialog.newInstance(welteRa);
                    dialog.show(ft, "sort");
                }
            }
        } else if (value instanceof Tile) {
            Tile tile = (Tile) value;
            // A Tile value is expected only from a WelteRa widget, and this cast relies on
            // that.
            WelteRa welteRa = (WelteRa) project.getWidget(widgetId);
            int deviceId = tile.getDeviceId();

            if (welteRa != null) {
                TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
                // A tile whose template has no widgets opens nothing.
                if (tileTemplate != null && !tileTemplate.getWidgets().isEmpty()) {
                    // When the widget is disabled for offline devices and the device is in the
                    // project, only an ONLINE device opens; when the device is not in the project,
                    // the offline rule is skipped.
                    if (welteRa.isDisableWhenOffline()
                            && project.containsDevice(deviceId)) {
                        Status status = project.getDevice(deviceId).getStatus();

                        // A 500 ms guard stops double launches: a tap at time 1000 sets
                        // lastActionTime to 1500, so a tap at 1300 is ignored and one at 1501
                        // opens again.
                        if (status == Status.ONLINE && System.currentTimeMillis() > lastActionTime) {
                            startActivityForResult(createTileIntent(this, projectId, widgetId, deviceId),
                                    DEVICE_TILES_REQ_CODE);
                            lastActionTime = System.currentTimeMillis() + 500;
                        }
                    } else if (System.currentTimeMillis() > lastActionTime) {
                        startActivityForResult(createTileIntent(this, projectId, widgetId, deviceId),
                                DEVICE_TILES_REQ_CODE);
                        lastActionTime = System.currentTimeMillis() + 500;
                    }
                }
            }
        }
    }

    /**
     * The toolbar shadow is turned off when the dashboard draws its own shadow, so only one is
     * shown; the project argument is not read.
     */
    protected void updateShadow(Project project) {
        toolbar.setShadowEnabled(!dashboardLayout.hasOwnShadow());
    }

    /**
     * Finds the device tiles widget in the layout. If the profile's project now holds a different
     * instance for that id, the layout gets the new instance; otherwise the current one is redrawn
     * in place.
     */
    protected void updateWelteRaWidget() {
        Widget widget = dashboardLayout.findWidgetOfType(WidgetType.DEVICE_TILES);
        if (widget != null) {
            UserProfile profile = UserProfile.INSTANCE;
            Project jProject = profile.getProjectById(projectId);
            if (jProject != null) {
                Widget newWidget = jProject.getWidget(widget.getId());
                if (newWidget != widget) {
                    //widget instance changed, replace it
                    dashboardLayout.refresh(newWidget);
                } else {
                    dashboardLayout.refreshWidgetAt(widget.getId());
                }
            } else {
                dashboardLayout.refreshWidgetAt(widget.getId());
            }
        }
    }

    /**
     * Subclass hooks: onProjectBound runs inside bindProject, onProjectUpdated after updateProject
     * or reloadProject rebinds, and the activated and deactivated hooks run on the matching server
     * responses; isAutoRefreshEnabled is passed to setEditMode by activateProject.
     */
    protected abstract void onProjectBound(Project project);
    protected abstract void onProjectUpdated(Project project);
    protected abstract void onProjectActivated(Project project);
    protected abstract void onProjectDeactivated(Project project);
    protected abstract boolean isAutoRefreshEnabled();

    /**
     * onWidgetClicked receives taps on widget types that widgetClickListener does not handle
     * itself, and getExtraWidgetTypes must return WidgetType values, since setDashboardLayout
     * casts its result to List<WidgetType>.
     */
    protected abstract void onWidgetClicked(Widget widget);
    protected abstract List getExtraWidgetTypes();
}
