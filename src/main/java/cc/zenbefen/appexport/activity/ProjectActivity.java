package cc.zenbefen.appexport.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ids.ResourceIdsPrimary;

import com.zenbefen.android.activity.ProjectDashboardActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.device.GetDevicesAction;
import com.zenbefen.android.model.protocol.action.project.DeactivateAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import java.util.Collections;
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
    protected void onWidgetClicked(Widget widget) {
        // getExtraWidgetTypes lists no types, so no click reaches here.
    }

    @Override
    protected List getExtraWidgetTypes() {
        return Collections.emptyList();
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
