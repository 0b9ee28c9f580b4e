/*
 * Builds the tile screen in code: a toolbar over a dashboard that fills the rest of the height,
 * inside a coordinator layout handed to the base class. When the project is bound, the tile is
 * looked up in the tiles widget, the widgets of its template are shown, and the project is
 * activated if it is idle. Later updates only refresh the title. Activation refreshes the widgets,
 * and deactivation pauses and then refreshes them. A result carrying the tiles widget id is always
 * set, with code 2 when the device was deleted.
 */
package app.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenbefen.android.activity.DeviceActivity;
import com.zenbefen.android.activity.ProjectDashboardActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import app.ids.ResourceIdsPrimary;

import cc.zenbefen.appexport.R;

import java.util.Collections;
import java.util.List;

/**
 * The tile screen: opened from a device tile, it shows the widgets of the tile's template, titled
 * with the tile's device. The intent carries the project id under "id", the tiles widget under
 * "widget_id" and the tile's device under "tile_id". The project keeps running while it is open.
 */
public class WelteRaActivity extends ProjectDashboardActivity {

    /**
     * Request code of the device details screen, matched in onActivityResult.
     */
    private static final int DEVICE_CODE = 3001;

    /**
     * Stays -1 when the intent lacks the matching extra.
     */
    protected int tilesWidgetId = -1;
    protected int tileId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are already set while the base
        // class runs its creation.
        projectId = getIntent().getIntExtra("id", -1);
        tilesWidgetId = getIntent().getIntExtra("widget_id", -1);
        tileId = getIntent().getIntExtra("tile_id", -1);
        super.onCreate(savedInstanceState);

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        ThemedToolbar toolbarView = new ThemedToolbar(this);
        toolbarView.setId(ResourceIdsPrimary.toolbar);
        content.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        DashboardLayout dashboardLayout = new DashboardLayout(this);
        // Height 0 with weight 1 gives the dashboard all the height left under the toolbar.
        content.addView(dashboardLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        coordinatorLayout.addView(content, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(coordinatorLayout);

        setCoordinatorLayout(coordinatorLayout);
        setDashboardLayout(dashboardLayout);
        dashboardLayout.applyTheme2(getAppTheme());
        enableBackButton();

        // The title names the tile's device; tapping it opens that device's details.
        toolbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(DeviceActivity.createIntent(WelteRaActivity.this, projectId, tileId,
                        getResources().getBoolean(R.bool.wifi_provisioning), true), DEVICE_CODE);
            }
        });

        // The dashboard refreshes the tiles widget from this result when the screen closes.
        Intent result = new Intent();
        // The result is set now, so it is in place however the screen closes, including by the
        // back button.
        result.putExtra("widget_id", tilesWidgetId);
        setResult(RESULT_OK, result);

        // Called last, once the views, listener and result are in place.
        updateProject();
    }

    /**
     * A deleted device (result code 2) leaves no tile to show: the dashboard gets result code 2 and
     * fetches the devices again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is left to the base class alone.
        if (requestCode == DEVICE_CODE && resultCode == 2) {
            Intent result = new Intent();
            result.putExtra("widget_id", tilesWidgetId);
            setResult(2, result);
            finish();
        }
    }

    /**
     * The tile's device name when the project knows it, else the project name.
     */
    private void updateTitle(Project project) {
        // containsDevice guards getDevice, so an unknown tile id falls back to the project name.
        Device device = project.containsDevice(tileId) ? project.getDevice(tileId) : null;
        if (device != null && device.getName() != null) {
            setTitle(device.getName());
        } else {
            setTitle(project.getName());
        }
    }

    /**
     * Shows the widgets of the tile's template. Without the tiles widget or the tile the screen
     * has nothing to show and closes.
     */
    @Override
    protected void onProjectBound(Project project) {
        Widget tilesWidget = project.getWidget(tilesWidgetId);
        // Any widget that is not a WelteRa, including null, yields no tile.
        Tile tile = tilesWidget instanceof WelteRa ? ((WelteRa) tilesWidget).getTileByDeviceId(tileId) : null;
        if (tile == null) {
            finish();
            return;
        }
        // Only the widgets of the tile's template are shown; the tiles widget is passed along with
        // it.
        getDashboardLayout().setTileProject(project, (WelteRa) tilesWidget, tile.getTemplateId());
        updateTitle(project);
        // Activation is asked for only when the project is idle, so an already running project is
        // left alone.
        if (!project.isActive()) {
            activateProject(true);
        }
    }

    @Override
    protected void onProjectUpdated(Project project) {
        updateTitle(project);
    }

    @Override
    protected void onProjectActivated(Project project) {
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

    /**
     * Reached only for the types getExtraWidgetTypes lists; the base lists none.
     */
    @Override
    protected void onWidgetClicked(Widget widget) {
    }

    @Override
    protected List getExtraWidgetTypes() {
        return Collections.emptyList();
    }
}
