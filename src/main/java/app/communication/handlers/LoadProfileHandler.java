/*
 * Handles a profile-load reply by parsing the JSON body as either a whole profile or a single
 * project, then preparing every resulting project. Before parsing, it loads themes, loads hardware
 * models when none exist, and loads push data. It then repairs each widget, queues update and
 * device-cleanup actions per project, installs a full profile into UserProfile.INSTANCE, and saves
 * device tokens. After that it sets tile online flags and starts a sync for each active project.
 * The LoadProfileResponse lists the projects; when a shared token or a single-project load ends
 * with exactly one project, it also carries that project's id.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Profile;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.SyncAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.ProjectActivatedResponse;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.ids.BaseApplication;
import app.ids.PreferencesStore;
import app.util.GsonFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LoadProfileHandler extends ProjectRefreshHandler{

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {

        // Only binary messages carry a profile body; any other reply is answered with a plain OK
        // response.
        if (response instanceof BinaryMessageBase == false) {
            return new LoadProfileResponse(response.getMessageId(), ServerResponse.OK);
        }

        String profileJson = response.getBodyAsString();
        // A null body also gets a plain OK. Otherwise the action is passed on only when it is a
        // LoadProfileAction, and null stands for any other kind.
        if (profileJson != null) {
            if (action instanceof LoadProfileAction) {
                LoadProfileAction loadProfileAction = (LoadProfileAction) action;
                return buildLoadProfileResponse(service, loadProfileAction, response.getMessageId(), profileJson);
            } else {
                return buildLoadProfileResponse(service, null, response.getMessageId(), profileJson);
            }
        } else {
            return new LoadProfileResponse(response.getMessageId(), ServerResponse.OK);
        }
    }

    protected LoadProfileResponse buildLoadProfileResponse(CommunicationService service,
                                                                  LoadProfileAction action,
                                                                  int messageId, String profileJson) {

        BaseApplication application = service.application;

        ThemesManager themesManager = ThemesManager.getInstance();
        // Themes must be loaded before getProjectTheme is used in the widget loop below.
        themesManager.loadThemes(application.getBaseContext(), application.getTabTitles());

        HardwareModelsManager manager = HardwareModelsManager.getInstance();
        // Hardware models are loaded only when the manager holds none.
        if (manager.hasNoModels()) {
            manager.load(application);
        }

        application.pushManager.loadAll();

        Project singleProject = null;
        Profile profile = null;

        List<Project> projects;

        UserProfile userProfile = UserProfile.INSTANCE;
        boolean sharedToken = application.hasSharedToken();

        int projectId = -1;

        // A null action or project id -1 means the body is a full Profile; otherwise it is one
        // Project merged into the stored profile. For example, a LoadProfileAction for project 7
        // parses a Project, adds or updates it, and sets projectId to 7. The loops below then
        // cover all stored projects, not only project 7.
        if (action == null || action.getProjectId() == -1) {
            profile = GsonFactory.getGson().fromJson(profileJson, Profile.class);
            projects = profile.getProjects();
            if (projects == null) {
                projects = new ArrayList<>();
            }
        } else {
            projectId = action.getProjectId();
            singleProject = GsonFactory.getGson().fromJson(profileJson, Project.class);
            if (singleProject != null) {
                userProfile.addOrUpdate(singleProject);
            }
            projects = userProfile.getProjects();
        }

        // Hardware models are reloaded against the final project list before the widgets are
        // checked.
        manager.reload(application, projects);

        PreferencesStore settings = application.settings;

        for (Project project : projects) {
            int profileId = project.getId();
            ArrayList<Device> devices = project.getDevices();
            LinkedList<ServerAction> actions = new LinkedList<>();

            AppTheme appTheme = themesManager.getProjectTheme(project);

            for (Widget widget : project.getAllWidgets()) {
                // Each widget is repaired first; a structural repair or a theme repair is enough
                // to queue an UpdateWidgetAction.
                boolean widgetUpdated = widget.checkAndFix();

                // The short-circuit && calls checkAndFixTheme only for ThemableWidget instances.
                boolean fix = widget instanceof ThemableWidget && ((ThemableWidget) widget).checkAndFixTheme(appTheme);
                if (fix || widgetUpdated) {
                    UpdateWidgetAction updateWidgetAction = new UpdateWidgetAction(profileId, widget);
                    actions.add(updateWidgetAction);
                }

                if (widget instanceof DeviceConnectedWidget) {
                    DeviceConnectedWidget deviceConnectedWidget = (DeviceConnectedWidget) widget;
                    deviceConnectedWidget.removeNotExistingDevices(devices, profileId, actions);
                }
            }

            // Actions are batched per project, so each project that needs repairs sends its own
            // batch.
            if (!actions.isEmpty()) {
                service.sendActions(actions);
            }
        }

        // Only a full profile replaces the stored one; a single-project load already went through
        // addOrUpdate.
        if (profile != null) {
            UserProfile.INSTANCE.set(profile, application);
        }

        User appUser = application.getAppUser();

        LoadProfileResponse loadProfileResponse = new LoadProfileResponse(messageId, projects);

        for (Project project : projects) {
            int profileId = project.getId();

            ArrayList<Device> devices = project.getDevices();
            for (Device device : devices) {
                // Each device's token is saved in settings under its project id and device id.
                settings.saveTemplateKey(profileId, device.getId(), device.getToken());
            }

            refreshProject(service, project);

            Widget welteRaWidget = project.getWidgetByType(WidgetType.DEVICE_TILES);
            if (welteRaWidget instanceof WelteRa) {
                WelteRa welteRa = (WelteRa) welteRaWidget;
                for (Tile tile : welteRa.getTiles()) {
                    int deviceId = tile.getDeviceId();
                    // Tiles follow the same online rule as in GetWidgetHandler: a device missing
                    // from the project counts as offline.
                    if (!project.containsDevice(deviceId)) {
                        tile.setOnline(false);
                    } else {
                        tile.setOnline(project.getDevice(deviceId).getStatus() == Status.ONLINE);
                    }
                }
            }

        }

        // The wake lock is taken once when any project is active, and each active project in the
        // list gets its own SyncAction.
        if (userProfile.hasActiveProjects()) {
            for (Project project : projects) {
                if (project.isActive()) {
                    int profileId = project.getId();
                    // projectId stays -1 for a full-profile load, so an activation notice is sent
                    // only for the project that a single-project load requested.
                    if (projectId == profileId) {
                        service.onServerResponse(new ProjectActivatedResponse(profileId));
                    }
                    SyncAction syncAction = new SyncAction(profileId);
                    service.sendAction(syncAction);
                }
            }

            service.acquireWakeLock();
        }

        if ((sharedToken || (action != null && action.getProjectId() != -1))) {
            // The project id is attached only when exactly one project remains; a shared token
            // with two projects, for example, leaves it unset.
            if (projects.size() == 1) {
                singleProject = projects.get(0);

                loadProfileResponse.setProjectId(singleProject.getId());

                // For a shared token, the user record also stores that project's name as the
                // shared project title.
                if (sharedToken) {
                    appUser.sharedProjectTitle = singleProject.getName();
                    application.updateUser(appUser);
                }
            }
        }

        return loadProfileResponse;
    }
}
