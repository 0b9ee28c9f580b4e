package cc.zenbefen.appexport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ids.ResourceIdsPrimary;
import cc.zenbefen.export.activity.settings.BluetoothEditActivity;
import cc.zenbefen.export.activity.settings.BluetoothSerialEditActivity;
import cc.zenbefen.export.activity.settings.MailEditActivity;
import cc.zenbefen.export.activity.settings.RTCEditActivity;
import cc.zenbefen.export.activity.settings.TwitterEditActivity;
import cc.zenbefen.export.activity.settings.VideoEditActivity;

import com.zenbefen.android.activity.ProjectDashboardActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.notifications.Twitter;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.RTC;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import java.util.Arrays;
import java.util.List;

/**
 * Main screen of the exported app: the dashboard of the user's project. The project runs while
 * the screen is open: it is activated when bound and deactivated when the user leaves.
 */
public final class ProjectActivity extends ProjectDashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        ThemedToolbar toolbarView = new ThemedToolbar(this);
        toolbarView.setId(ResourceIdsPrimary.toolbar);
        content.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        DashboardLayout dashboardLayout = new DashboardLayout(this);
        content.addView(dashboardLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        coordinatorLayout.addView(content, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(coordinatorLayout);

        setCoordinatorLayout(coordinatorLayout);
        setDashboardLayout(dashboardLayout);
        dashboardLayout.applyTheme2(getAppTheme());

        updateProject();
    }

    /**
     * The launch intent names no project: the screen shows the user's first project, once the
     * profile holds one.
     */
    @Override
    protected void updateProject() {
        if (projectId == -1) {
            List<Project> projects = UserProfile.INSTANCE.getParentProjects();
            if (projects == null || projects.isEmpty()) {
                return;
            }
            bindProject(projects.get(0));
        }
        super.updateProject();
    }

    /**
     * A profile loaded after the screen opened brings the first project.
     */
    @Override
    protected void reloadProject() {
        if (projectId == -1) {
            updateProject();
        } else {
            super.reloadProject();
        }
    }

    @Override
    protected void onProjectBound(Project project) {
        getDashboardLayout().setProject(project);
        setTitle(project.getName());
        if (!project.isActive()) {
            activateProject(true);
        }
    }

    @Override
    protected void onProjectUpdated(Project project) {
        setTitle(project.getName());
    }

    /**
     * Devices are fetched after activation, so their online state shows on the dashboard.
     */
    @Override
    protected void onProjectActivated(Project project) {
        sendAction(new GetDevicesAction(projectId));
        getDashboardLayout().refreshAllWidgets();
    }

    @Override
    protected void onProjectDeactivated(Project project) {
        getDashboardLayout().pauseAllWidgets();
        getDashboardLayout().refreshAllWidgets();
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000 is the request code of the edit screens opened in onWidgetClicked.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK && data != null) {
            int widgetId = data.getIntExtra("id", -1);
            if (widgetId >= 0) {
                getDashboardLayout().refreshWidgetAt(widgetId);
                Widget widget = project.getWidget(widgetId);
                if (widget != null) {
                    sendAction(new UpdateWidgetAction(projectId, widget));
                }
            }
        }
    }

    @Override
    protected void onWidgetClicked(Widget widget) {
        // The types getExtraWidgetTypes lists open their edit screens.
        Intent intent;
        switch (widget.getType()) {
            case BLUETOOTH:
                intent = BluetoothEditActivity.createIntent(getBaseContext(), projectId, (Bluetooth) widget);
                break;
            case BLUETOOTH_SERIAL:
                intent = BluetoothSerialEditActivity.createIntent(getBaseContext(), projectId, (BluetoothSerial) widget);
                break;
            case TWITTER:
                intent = TwitterEditActivity.createIntent(getBaseContext(), projectId, (Twitter) widget);
                break;
            case EMAIL:
                intent = MailEditActivity.createIntent(getBaseContext(), projectId, (Mail) widget);
                break;
            case VIDEO:
                intent = VideoEditActivity.createIntent(getBaseContext(), projectId, (Video) widget);
                break;
            case RTC:
                intent = RTCEditActivity.createIntent(getBaseContext(), projectId, (RTC) widget);
                break;
            default:
                return;
        }
        startActivityForResult(intent, 3000);
    }

    @Override
    protected List getExtraWidgetTypes() {
        return Arrays.asList(WidgetType.BLUETOOTH, WidgetType.BLUETOOTH_SERIAL, WidgetType.TWITTER, WidgetType.EMAIL,
                WidgetType.VIDEO, WidgetType.RTC);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        if (project != null && project.isActive()) {
            DeactivateAction action = new DeactivateAction(projectId);
            action.setTag(DeactivateAction.EXIT);
            sendAction(action);
        }
        super.onBackPressed();
    }
}
