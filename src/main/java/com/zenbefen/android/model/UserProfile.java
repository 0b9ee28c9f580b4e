/*
 * Keeps the user's projects, apps, product records and last known pin values in one shared
 * instance, INSTANCE. Projects and apps sit in copy-on-write sets, so they can be iterated while
 * other code adds or removes entries. Reads that need an order go through getProjects, which
 * returns a sorted copy. Loading runs set(Profile), then set(List), then refresh, which carries
 * scroll positions over before swapping in the new projects and then marks the profile loaded. Add
 * and remove calls notify the optional listener after changing the sets, and pin values saved by
 * updatePinsStorage are later pushed into widgets by updateWidgetsFromPinsStorage.
 */
package com.zenbefen.android.model;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

import app.ids.BaseApplication;

import app.util.RandomInts;
import app.util.SafeParser;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton to keep and manage user profile(projects, apps etc)
 */
public class UserProfile {

    public static final UserProfile INSTANCE = new UserProfile();

    /**
     * Copy-on-write sets let loops such as hasActiveProjects run while add or remove changes the
     * set; every write copies the backing array.
     */
    private final CopyOnWriteArraySet<Project> projects = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<App> apps = new CopyOnWriteArraySet<>();
    /**
     * Product records keyed by device product id, filled by createOrUpdateProduct and read by
     * getProduct and updateDeviceProductFields.
     */
    private final SparseArray<Product> productArray = new SparseArray<>();
    /**
     * Latest pin values as text, keyed by the strings that getPinsStorageKey builds.
     */
    private final HashMap<String, String> dashPinsStorage = new HashMap<>();

    private OnUserProfileChangedListener onUserProfileChangedListener;

    /**
     * Set true by both set overloads and false by clear; only isLoaded reads it.
     */
    private boolean loaded;

    private UserProfile() {
        this.loaded = false;
    }

    public void add(App app) {
        this.apps.add(app);
        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onAppAdded(this, app);
        }
    }

    public void add(Project project) {
        this.projects.add(project);
        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProjectAdded(this, project);
        }
    }

    /**
     * Removing first lets the new object take the place of an equal one, since adding to a set
     * keeps the existing element when an equal one is present. The listener sees a removal and
     * then an addition.
     */
    public void addOrUpdate(Project project) {
        remove(project);
        add(project);
    }

    /**
     * Leaves products, pin storage and the listener untouched, and sends no notification.
     */
    public void clear() {
        projects.clear();
        apps.clear();
        this.loaded = false;
    }

    /**
     * Creates or updates product record.
     *
     * @param device to get product info from.
     */
    public void createOrUpdateProduct(Device device) {
        // A device missing either the product name or the logo URL creates no record, so
        // updateDeviceProductFields has nothing to copy for that product id.
        if (device.getProductName() == null || device.getProductLogoUrl() == null) {
            return;
        }

        int productId = device.getProductId();
        Product product = productArray.get(productId);
        if (product == null) {
            product = new Product();
            productArray.put(productId, product);
        }
        product.update(device);
    }

    /**
     * Generates a project id that doesn't conflict with existing project ids
     * or the provided ids.
     *
     * @param ids ids to avoid.
     * @return project id for new project.
     */
    public int generateProjectId(int... ids) {
        // Draws a random non-negative int and retries by recursion with a fresh draw whenever it
        // equals one of the passed ids or an existing project's id.
        int rnd = RandomInts.randomNonNegative();
        for (int id : ids) {
            if (id == rnd) {
                return generateProjectId(ids);
            }
        }

        for (Project p : projects) {
            if (p.getId() == rnd) {
                return generateProjectId(ids);
            }
        }

        return rnd;
    }

    public App getAppById(String id) {
        for (App app : apps) {
            if (TextUtils.equals(app.getId(), id)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Looks only at the projects the app lists. Ids with no project in the profile are skipped,
     * the first project with a matching parent id wins, and null is returned otherwise.
     */
    public Project getAppProjectByParentId(String appId, int parentId) {
        App app = getAppById(appId);
        if (app == null) {
            return null;
        }

        int[] projectIds = app.getProjectIds();
        for (int projectId : projectIds) {
            Project project = getProjectById(projectId);
            if (project == null) {
                continue;
            }

            if (project.getParentId() == parentId) {
                return project;
            }
        }

        return null;
    }

    public List<App> getApps() {
        return new ArrayList<>(apps);
    }

    public int getAppsCount() {
        return this.apps.size();
    }

    /**
     * Returns null when the project id is unknown or the project does not contain the device.
     */
    public Device getDevice(int projectId, int deviceId) {
        Project project = WidgetUtils.findProjectInSetById(projects, projectId);
        return project == null ? null : project.containsDevice(deviceId)
                ? project.getDevice(deviceId) : null;
    }

    public List<Project> getParentProjects() {
        return getParentProjects(false);
    }

    /**
     * Uses the first project of the sorted list from getProjects, so the result depends on
     * Project's ordering; returns null when there are no projects.
     */
    public WelteRa getWelteRa() {
        if (projects.isEmpty()) {
            return null;
        }
        Project parentProject = getProjects().get(0);
        return parentProject.getWelteRa();
    }

    public Product getProduct(Device device) {
        int productId = device.getProductId();
        return productArray.get(productId);
    }

    /**
     * Only the app's first project id is used; an app with no ids yields null.
     */
    public Project getProjectByApp(App app) {
        int[] projectIds = app.getProjectIds();
        if (projectIds.length == 0) {
            return null;
        }

        return getProjectById(projectIds[0]);
    }

    public Project getProjectById(int projectId) {
        return WidgetUtils.findProjectInSetById(projects, projectId);
    }

    /**
     * Ids without a matching project are dropped, so the list can be shorter than the app's id
     * array.
     */
    public List<Project> getProjects(App app) {
        int[] projectIds = app.getProjectIds();
        List<Project> result = new LinkedList<>();

        if (projectIds.length == 0) {
            return result;
        }

        for (int id : projectIds) {
            Project project = getProjectById(id);
            if (project != null) {
                result.add(project);
            }
        }

        return result;
    }

    public boolean hasActiveProjects() {
        for (Project p : projects) {
            if (p.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact inverse of hasActiveProjects; returns true when there are no projects at all.
     */
    public boolean hasNoActiveProjects() {
        for (Project p : projects) {
            if (p.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any project that is not a preview counts as a parent project.
     */
    public boolean hasParentProjects() {
        for (Project p : projects) {
            if (!p.isPreview()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at once when there are no apps; otherwise WidgetUtils decides from a copy of
     * the app list and the live project set.
     */
    public boolean isParentProject(int projectId) {
        if (apps.size() == 0) {
            return false;
        }

        return WidgetUtils.findAppByParentId(getApps(), getSynchronizedProject(), projectId) != null;
    }

    /**
     * Notifies about the app first, then removes each project the app lists through
     * remove(Project), which notifies once for each project it finds.
     */
    public void remove(App app) {
        this.apps.remove(app);
        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onAppRemoved(this, app);
        }

        //removing projects on app removed
        int[] projectIds = app.getProjectIds();
        for (int id : projectIds) {
            Project project = getProjectById(id);
            if (project != null) {
                remove(project);
            }
        }
    }

    public void removeAppById(String appId) {
        App app = getAppById(appId);
        if (app != null) {
            remove(app);
        }
    }

    public void remove(Project project) {
        this.projects.remove(project);
        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProjectRemoved(this, project);
        }
    }

    /**
     * Works like remove(Project) but looks the project up by id first, and sends no notification
     * when none is found.
     */
    public void removeById(int id) {
        Project project = WidgetUtils.findProjectInSetById(projects, id);
        if (project != null) {
            this.projects.remove(project);
            if (onUserProfileChangedListener != null) {
                onUserProfileChangedListener.onProjectRemoved(this, project);
            }
        }
    }

    /**
     * Each part is replaced only when the profile supplies it; a null list or a null pin storage
     * leaves the current contents in place. When projects are present, set(List) also fires
     * onProfileLoaded, so the listener gets that call from there and again below.
     */
    public void set(Profile profile, BaseApplication application) {
        List<App> apps = profile.getApps();
        if (apps != null) {
            this.apps.clear();
            this.apps.addAll(apps);
        }

        List<Project> projects = profile.getProjects();
        if (projects != null) {
            set(projects, application);
        }

        PinStorage pinStorage = profile.getPinsStorage();
        if (pinStorage != null) {
            dashPinsStorage.clear();
            dashPinsStorage.putAll(pinStorage);
        }

        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProfileLoaded(this);
        }
        this.loaded = true;
    }

    /**
     * Marks the profile loaded even when called directly, without a full profile.
     */
    public void set(List<Project> projects, BaseApplication application) {
        refresh(projects, application);
        if (onUserProfileChangedListener != null) {
            onUserProfileChangedListener.onProfileLoaded(this);
        }
        this.loaded = true;
    }

    /**
     * Updates Device productName and productLogoUrl from local {@link #productArray}
     *
     * @param device target for update
     */
    public void updateDeviceProductFields(Device device) {
        int productId = device.getProductId();
        Product product = productArray.get(productId);
        if (product != null) {
            device.setProductName(product.getName());
            device.setProductLogoUrl(product.getLogoUrl());
        }
    }

    /**
     * Same as the overload below with deviceId -1, which gives a key without a device part; a null
     * pin type stores nothing.
     */
    public void updatePinsStorage(int targetId, int dataStreamPin, PinType dataStreamPinType, String data) {
        if (dataStreamPinType == null) {
            return;
        }
        String key = getPinsStorageKey(-1, targetId, dataStreamPin, dataStreamPinType);
        dashPinsStorage.put(key, data);
    }

    public void updatePinsStorage(int deviceId, int targetId, int dataStreamPin, PinType dataStreamPinType,
                                  String data) {
        if (dataStreamPinType == null) {
            return;
        }
        String key = getPinsStorageKey(deviceId, targetId, dataStreamPin, dataStreamPinType);
        dashPinsStorage.put(key, data);
    }

    /**
     * Passes deviceId -1, which matches values saved by the device-less updatePinsStorage
     * overload.
     */
    public void updateWidgetsFromPinsStorage(WidgetList widgetList) {
        updateWidgetsFromPinsStorage(-1, widgetList);
    }

    public void updateWidgetsFromPinsStorage(int deviceId, WidgetList widgetList) {
        int size = widgetList.size();
        for (int i = 0; i < size; i++) {
            Widget widget = widgetList.valueAt(i);
            // Checked first, so a MultipleValueWidget is never refreshed here even if it also
            // matches one of the later branches.
            if (widget instanceof MultipleValueWidget) {
                continue;
            }

            if (widget instanceof OnePinWidget) {
                //getting latest pin value from the pin storage
                OnePinWidget onePinWidget = (OnePinWidget) widget;
                // Widgets with no bound pin are skipped, and a key with no stored value leaves the
                // widget as it is.
                if (onePinWidget.isPinNotEmpty()) {
                    String key = getPinsStorageKey(deviceId, onePinWidget);
                    String value = dashPinsStorage.get(key);
                    if (value != null) {
                        onePinWidget.setValue(
                                onePinWidget.getTargetId(),
                                onePinWidget.getPinType(),
                                onePinWidget.getPinIndex(),
                                value,
                                false
                        );
                    }
                }
            } else if (widget instanceof MultiPinWidget) {
                MultiPinWidget multiPinWidget = (MultiPinWidget) widget;
                int pinsCount = multiPinWidget.getPinsCount();
                int targetId = multiPinWidget.getTargetId();
                for (int j = 0; j < pinsCount; j++) {
                    // Each bound pin uses the widget's shared target id with its own index and
                    // type, so pins under the same target get separate keys.
                    if (multiPinWidget.isPinNotEmpty(j)) {
                        SplitPin splitPin = multiPinWidget.getPin(j);
                        String key = getPinsStorageKey(deviceId, targetId, splitPin);
                        String value = dashPinsStorage.get(key);
                        if (value != null) {
                            multiPinWidget.setValue(
                                    targetId,
                                    splitPin.getPinType(),
                                    splitPin.getPinIndex(),
                                    value,
                                    false
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes preview projects, and when the flag is true also removes those that
     * WidgetUtils.hasUnsupportedBoard reports. It works on the sorted copy, so the stored set is
     * untouched.
     */
    public List<Project> getParentProjects(boolean includeHardwareProjects) {
        List<Project> projects = getProjects();
        Iterator<Project> it = projects.iterator();
        while (it.hasNext()) {
            Project p = it.next();
            if (p.isPreview() || (includeHardwareProjects && WidgetUtils.hasUnsupportedBoard(p))) {
                it.remove();
            }
        }
        return projects;
    }

    /**
     * Project's natural order decides the order of this copy, and edits to the returned list do
     * not touch the stored set.
     */
    public List<Project> getProjects() {
        List<Project> result = new ArrayList<>(projects);
        Collections.sort(result);
        return result;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setOnUserProfileChangedListener(OnUserProfileChangedListener onUserProfileChangedListener) {
        this.onUserProfileChangedListener = onUserProfileChangedListener;
    }

    /**
     * Returns the live set itself rather than a copy, so callers see later changes and their own
     * changes reach the profile.
     */
    public Set<Project> getSynchronizedProject() {
        return projects;
    }

    /**
     * deviceId -1 drops the device part: target 3 and pin 2 give "3-" + code + "2", and device 7
     * gives "7-3-" + code + "2". The type must not be null, since its code is read.
     */
    private static String getPinsStorageKey(int deviceId, int dataStreamTargetId, int dataStreamPin,
                                            PinType dataStreamPinType) {
        if (deviceId == -1) {
            return dataStreamTargetId + "-" + dataStreamPinType.code + dataStreamPin;
        }
        return deviceId + "-" + dataStreamTargetId + "-" + dataStreamPinType.code + dataStreamPin;
    }

    private static String getPinsStorageKey(int deviceId, OnePinWidget pinWidget) {
        return getPinsStorageKey(deviceId, pinWidget.getTargetId(), pinWidget.getPinIndex(),
                pinWidget.getPinType());
    }

    private static String getPinsStorageKey(int deviceId, int dataStreamTargetId,
                                            SplitPin pinWidget) {
        return getPinsStorageKey(deviceId, dataStreamTargetId, pinWidget.getPinIndex(),
                pinWidget.getPinType());
    }

    /**
     * Old projects are looked up in this.projects before it is cleared at the end; clearing
     * earlier would lose every carried scroll position.
     */
    private void refresh(List<Project> projects, BaseApplication application) {
        SharedPreferences prefs = application.getUiPrefs();

        Map<String, ?> prefsMap = prefs.getAll();

        for (Project project : projects) {
            Project oldProject = WidgetUtils.findProjectInSetById(this.projects, project.getId());

            if (oldProject != null) {
                // With a tabs widget, each tab's scroll position is copied; without one, only
                // index 0 is. Positions of zero or below are not copied.
                Widget widget = oldProject.getWidgetByType(WidgetType.TABS);
                if (widget != null) {
                    Tabs tabs = (Tabs) widget;
                    int tabsSize = tabs.getTabsCount();
                    int scrollY;
                    for (int i = tabsSize - 1; i >= 0; i--) {
                        scrollY = oldProject.getScrollY(i);
                        if (scrollY > 0) {
                            project.setScrollY(i, scrollY);
                        }
                    }
                } else {
                    int scrollY;
                    scrollY = oldProject.getScrollY(0);
                    if (scrollY > 0) {
                        project.setScrollY(0, scrollY);
                    }
                }
            } else {
                // New projects restore scroll positions from the UI preference scroll_<id>, which
                // holds a comma list of index and scrollY pairs.
                String name = String.format("scroll_%s", project.getId());
                Object obj = prefsMap.get(name);
                if (obj instanceof String && !TextUtils.isEmpty(obj.toString())) {
                    String[] values = obj.toString().split(",");

                    // Each pass reads two entries: values[i++] is the index and values[i] is its
                    // scrollY, and then the loop step moves past the pair. For "0,120,1,40" this
                    // sets index 0 to 120 and index 1 to 40, and a pair where either side parses
                    // to -1 is skipped.
                    for (int i = 0; i < values.length; i++) {
                        int key = SafeParser.parseIntOrNegative(values[i++]);
                        if (key == -1) {
                            continue;
                        }

                        int scrollY = SafeParser.parseIntOrNegative(values[i]);
                        if (scrollY == -1) {
                            continue;
                        }

                        project.setScrollY(key, scrollY);
                    }
                }
            }
        }

        // The contents are swapped rather than the set object, so holders of
        // getSynchronizedProject keep a live reference.
        this.projects.clear();
        this.projects.addAll(projects);
    }

    /**
     * Callbacks run synchronously on the caller's thread, right after the set has changed.
     */
    public interface OnUserProfileChangedListener {

        void onAppAdded(UserProfile userProfile, App app);

        void onAppRemoved(UserProfile userProfile, App app);

        void onProfileLoaded(UserProfile userProfile);

        void onProjectAdded(UserProfile userProfile, Project project);

        void onProjectRemoved(UserProfile userProfile, Project project);

    }

}
