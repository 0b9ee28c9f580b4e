/*
 * Holds one dashboard: its devices, its tags and a WidgetList of top-level widgets, some of which
 * are ParentWidgets with child widgets, plus display settings such as theme, color and per-tab
 * scroll positions. Target ids share one integer space that the code splits by range: below 100000
 * a device, 100000 to 199999 a tag, and 200000 or more a device selector widget. getDevice,
 * getDeviceToken and onDeviceModelChanged branch on those bounds, while tag-aware searches first
 * collect the ids of the tags that contain a device. Removing a tag and changing the active flag
 * clear the WidgetList search cache, so cached lookups are computed again. Equality and hashing
 * use only id, while ordering uses createdAt.
 */
package com.zenbefen.android.model;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.themes.AppTheme;

import app.util.RandomInts;
import app.util.SafeParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import arrays.ArrayUtils;
import utils.StringUtils;

/**
 * Dashboard model class
 *
 */
public class Project implements Comparable<Project> {

    //non-json field
    private final transient SparseIntArray scrollCache = new SparseIntArray();

    public static final String DEFAULT_NAME = "New Project";

    //json fields

    private int id;

    private String name;
    private long createdAt;
    private long updatedAt;
    /**
     * Stores only the theme's name; changeTheme and setTheme(AppTheme) write it after the widgets
     * have been updated from the AppTheme objects.
     */
    private String theme;
    private boolean isActive;
    private boolean isAppConnectedOn;

    private boolean keepScreenOn;
    /**
     * Order matters: lookups such as getDeviceByConnectionType and getDeviceToken(ConnectionType)
     * return the first match, and addDevice moves a re-added device to the end.
     */
    private ArrayList<Device> devices;
    /**
     * Tags group device ids under one id, which widgets can target in place of a single device;
     * getDevice and getDeviceToken resolve a tag to its first device.
     */
    private ArrayList<Tag> tags;
    /**
     * Holds only top-level widgets; children of ParentWidgets live in their parents' own lists and
     * are reached through getAllWidgets, getWidget or getParentOf.
     */
    private WidgetList widgets;

    private boolean isPreview;
    /**
     * Set to -1 by the constructor and only changed through setParentId.
     */
    private int parentId;
    private boolean isNotificationsOff;

    private boolean isShared;
    private boolean widgetBackgroundOn;

    /**
     * Backs getColor and setColor; isDefaultColor is a separate flag and setColor does not change
     * it.
     */
    private Color color;
    private boolean isDefaultColor;

    /**
     * A new project starts with empty device, tag and widget lists, the built-in theme name, a
     * default Color and isDefaultColor true, with every boolean switch off.
     */
    public Project() {
        this.parentId = -1;
        this.widgets = new WidgetList();
        this.devices = new ArrayList<>();
        this.tags = new ArrayList<>();

        theme = "Zenbefen";
        keepScreenOn = false;
        this.isActive = false;
        this.isAppConnectedOn = false;
        this.isNotificationsOff = false;
        this.isShared = false;
        this.widgetBackgroundOn = false;

        this.color = new Color();
        this.isDefaultColor = true;
    }

    /**
     * Draws a random id for a device selector and, on a clash, calls itself again until it finds
     * an id that no top-level widget uses; the recursion ends once a free value is drawn.
     */
    private int getNextDeviceSelectorId() {
        int deviceSelectorId = RandomInts.randomIn200kTo300k();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            int id = widgets.valueAt(i).getId();
            // Only ids at or above 200000 can equal a selector id, so lower widget ids are skipped
            // without comparison.
            if (id >= 200000) {
                if (id == deviceSelectorId) {
                    return getNextDeviceSelectorId();
                }
            }
        }
        return deviceSelectorId;
    }

    /**
     * Removing before adding keeps at most one equal device in the list and places the given
     * instance last, replacing any earlier one that equals it.
     */
    public void addDevice(Device device) {
        devices.remove(device);
        devices.add(device);
    }

    /**
     * Same remove-then-add pattern as addDevice, so a tag equal to an existing one replaces it and
     * moves to the end.
     */
    public void addTag(Tag tag) {
        tags.remove(tag);
        tags.add(tag);
    }

    /**
     * Adding a Bluetooth or Bluetooth serial widget also raises top-level FrequencyWidgets and
     * clears the shared flag; every other widget type is simply appended.
     */
    public void addWidget(Widget widget) {
        WidgetType widgetType = widget.getType();
        if (widgetType == WidgetType.BLUETOOTH
                || widgetType == WidgetType.BLUETOOTH_SERIAL) {
            //if bluetooth or BT serial widget then try to find frequency widget(s)
            //and update frequency
            for (int i = 0, size = widgets.size(); i < size; i++) {
                Widget w = widgets.valueAt(i);
                if (w instanceof FrequencyWidget) {
                    FrequencyWidget frequencyWidget = (FrequencyWidget) w;
                    // For example, a frequency of 500 becomes 1000, while 1000 or 2000 stays as it
                    // is; frequency widgets inside parents are not visited.
                    if (frequencyWidget.getFrequency() < 1000) {
                        frequencyWidget.setFrequency(1000);
                    }
                }
            }

            // Runs only for the two Bluetooth types, after the frequency pass.
            isShared = false;
        }
        widgets.add(widget);
    }

    /**
     * Each ThemableWidget, top-level or child, gets both themes and appends any ServerActions it
     * needs to the shared list, tagged with this project's id; the caller receives that list to
     * send.
     */
    public List<ServerAction> changeTheme(AppTheme newTheme,
                                          AppTheme oldTheme,
                                          boolean updateOnServer) {
        List<ServerAction> actions = new ArrayList<>();
        // getAllWidgets is used rather than the top-level list, so widgets nested in parents are
        // re-themed too.
        List<Widget> all = getAllWidgets();
        for (Widget w : all) {
            if (w instanceof ThemableWidget) {
                ((ThemableWidget) w).changeTheme(oldTheme, newTheme, updateOnServer, actions, id);
            }
        }
        // The stored name changes only after every widget has seen oldTheme, so the widgets never
        // read a half-updated project.
        setTheme(newTheme.getName());
        return actions;
    }

    public boolean containsDevice(int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any device's connection type is among those passed; no arguments or no devices
     * give false.
     */
    public boolean containsDeviceWithAnyConnection(ConnectionType... connectionType) {
        for (Device device : devices) {
            ConnectionType deviceConnectionType = device.getConnectionType();
            for (ConnectionType connType : connectionType) {
                if (deviceConnectionType == connType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null boardType matches a device whose board
     * type is also null.
     */
    public boolean containsDeviceWithBoardType(String boardType) {
        for (Device device : devices) {
            String deviceBoardType = device.getBoardType();
            if (TextUtils.equals(boardType, deviceBoardType)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsDeviceWithConnection(ConnectionType connectionType) {
        for (Device device : devices) {
            if (device.getConnectionType() == connectionType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the project has no devices. Otherwise each device's type must be one of
     * the types passed.
     */
    public boolean containsDeviceWithOnlyConnection(ConnectionType... connectionType) {
        // With no types passed, any device in the list makes this false, because no type can be
        // found for it.
        for (Device device : devices) {
            ConnectionType deviceConnectionType = device.getConnectionType();
            boolean found = false;
            for (ConnectionType connType : connectionType) {
                if (deviceConnectionType == connType) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans only top-level widgets and needs both the GPS streaming type and a pin that is set; a
     * streaming widget with an empty pin does not count.
     */
    public boolean containsEnabledGPSStreamWidgets() {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getType() == WidgetType.GPS_STREAMING && widget instanceof OnePinWidget) {
                OnePinWidget pinWidget = (OnePinWidget) widget;
                if (pinWidget.isPinNotEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsEnabledGPSTriggerWidgets() {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getType() == WidgetType.GPS_TRIGGER && widget instanceof OnePinWidget) {
                OnePinWidget pinWidget = (OnePinWidget) widget;
                if (pinWidget.isPinNotEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Combines the two checks above: a top-level OnePinWidget of either GPS type with a pin set.
     */
    public boolean containsEnabledGPSWidgets() {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            WidgetType widgetType = widget.getType();
            if ((widgetType == WidgetType.GPS_STREAMING
                    || widgetType == WidgetType.GPS_TRIGGER)
                    && widget instanceof OnePinWidget) {
                OnePinWidget pinWidget = (OnePinWidget) widget;
                if (pinWidget.isPinNotEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A map counts only when it has a pin and also reports support for the my-location feature.
     */
    public boolean containsEnabledMapWidgets() {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof Map) {
                Map map = (Map) widget;
                if (map.isPinNotEmpty() && map.isMyLocationSupported()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the two-axis joystick type is checked, using the WidgetList's own type lookup.
     */
    public boolean containsOrientationWidgets() {
        return containsWidgetType(WidgetType.TWO_AXIS_JOYSTICK);
    }

    public boolean containsTag(int tagId) {
        for (Tag tag : tags) {
            if (tag.getId() == tagId) {
                return true;
            }
        }
        return false;
    }

    public boolean containsWidgetType(WidgetType widgetType) {
        return widgets.containsWidgetType(widgetType);
    }

    /**
     * Counts top-level widgets tied to the device: target widgets aimed at the device or at a tag
     * holding it, multi-target widgets listing it, and device-connected widgets that report it
     * connected and refuse its removal.
     */
    public int countWidgetsByTargetIdThatDoNotAllowRemoval(int deviceId) {
        //get tags which contain the device
        int[] tagsFilledWithTargetDevice = new int[0];
        for (Tag tag : getTags()) {
            if (tag.containsDeviceId(deviceId)) {
                // ArrayUtils.add returns a new array, so the result is reassigned for each
                // matching tag.
                tagsFilledWithTargetDevice = ArrayUtils.add(tagsFilledWithTargetDevice, tag.getId());
            }
        }

        int foundedWidgets = 0;
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                int targetId = targetWidget.getTargetId();
                // For example, device 5 inside tag 100123 counts a widget whose target is either 5
                // or 100123.
                if (targetId == deviceId || ArrayUtils.contains(tagsFilledWithTargetDevice, targetId)) {
                    foundedWidgets++;
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;

                boolean contains = multiTargetWidget.hasTarget(deviceId);
                if (contains) {
                    foundedWidgets++;
                }
            } else if (widget instanceof DeviceConnectedWidget) {
                DeviceConnectedWidget deviceConnectedWidget = (DeviceConnectedWidget) widget;
                if (deviceConnectedWidget.isDeviceConnected(deviceId)) {
                    //if widget does not allow removal we will increase
                    if (!deviceConnectedWidget.isDeviceRemovalAllowed()) {
                        foundedWidgets++;
                    }
                }
            }
        }

        return foundedWidgets;
    }

    /**
     * Projects are equal only when their ids match; hashCode returns the same id, so the two
     * agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Project dashboard = (Project) o;

        return id == dashboard.id;

    }

    /**
     * Delegates to the WidgetList, which returns a single widget for that pin, pin type and
     * target.
     */
    public Widget findWidgetByPinAndTargetId(final int pin, PinType pinType,
                                             final int targetId) {
        return widgets.findWidgetByPinAndTargetId(pin, pinType, targetId);
    }

    /**
     * Uses allInputs false; the four-argument overload below also hands the tag list to WidgetList
     * so tag targets can be resolved.
     */
    public Widget[] findWidgetsByPinAndTargetId(final int pin, PinType pinType,
                                                final int targetId) {
        return findWidgetsByPinAndTargetId(pin, pinType, targetId, false);
    }

    /**
     * Returns the sibling list of a child widget: the WelteRa parent gives its own per-child list,
     * while any other parent gives all its children. Returns null when no top-level parent
     * contains the widget, including when it is top-level itself.
     */
    public WidgetList getAllChildrenFromParentOf(Widget w) {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof ParentWidget) {
                ParentWidget parentWidget = (ParentWidget) widget;
                if (parentWidget.contains(w)) {
                    if (widget instanceof WelteRa) {
                        return ((WelteRa) widget).getWidgets(w);
                    } else {
                        return parentWidget.getWidgets();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a flat list: all top-level widgets first, then each parent's children appended in
     * parent order, and parents returning null are skipped.
     */
    public List<Widget> getAllWidgets() {
        List<Widget> all = widgets.toList();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) widget;
                List<Widget> children = parent.getAllWidgets();
                if (children != null) {
                    all.addAll(children);
                }
            }
        }
        return all;
    }

    public int getColor() {
        return color.getInt();
    }

    /**
     * Looks up the device with id 0 through getDevice, so it throws IllegalArgumentException when
     * there is none; hasDefaultDevice checks first.
     */
    public Device getDefaultDevice() {
        return getDevice(0);
    }

    /**
     * Gets device with specified deviceId.
     *
     * @param deviceId device id
     * @return device object
     * @throws IllegalArgumentException when device not found by deviceId
     */
    public Device getDevice(int deviceId) {
        // Ids from 200000 upward name a device selector; its current value holds the selected
        // device's id.
        if (deviceId >= 200000) {
            //this is device selector id
            Widget widget = getWidget(deviceId);
            if (widget instanceof DeviceSelector) {
                // A value of "7" selects device 7, while an unparsable or missing value falls back
                // to 0, the default device. If no device is resolved, the search goes on to the
                // tag and plain id steps below.
                int deviceIdFromValue = SafeParser.parseIntOrDefault(((DeviceSelector) widget).getValue(), 0);
                for (Device device : devices) {
                    if (device.getId() == deviceIdFromValue) {
                        return device;
                    }
                }
            }
        }

        // Ids from 100000 up are looked up as tags; unresolved selector ids also pass through
        // here, since they are above this bound too.
        if (deviceId >= 100000) {
            //this is a tag id
            for (Tag tag : tags) {
                if (tag.getId() == deviceId) {
                    int[] deviceIds = tag.getDeviceIds();
                    if (deviceIds.length > 0) {
                        // Only the first device listed in the tag is used; if it is missing from
                        // the devices list, the method goes on to the plain id search below.
                        int firstDeviceIdOfTag = deviceIds[0];
                        for (Device device : devices) {
                            if (device.getId() == firstDeviceIdOfTag) {
                                return device;
                            }
                        }
                    }
                }
            }
        }

        // Last step: the id is compared directly with device ids; if nothing matches, the
        // exception follows.
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }

        throw new IllegalArgumentException("device with such deviceId does not exist");
    }

    public Device getDeviceByConnectionType(ConnectionType connectionType) {
        for (Device device : devices) {
            if (device.getConnectionType() == connectionType) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns the first device whose connection type is not among those passed, or null; with no
     * types passed, it returns the first device.
     */
    public Device getDeviceByConnectionTypeExcept(ConnectionType... connectionType) {
        for (Device device : devices) {
            ConnectionType type = device.getConnectionType();
            boolean found = false;
            for (ConnectionType except : connectionType) {
                if (type == except) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return device;
            }
        }
        return null;
    }

    /**
     * Looks only at the first top-level widget of the device tiles type and returns it when it is
     * a WelteRa; otherwise returns null.
     */
    public WelteRa getWelteRa() {
        Widget widgetTiles = getWidgetByType(WidgetType.DEVICE_TILES);
        if (widgetTiles instanceof WelteRa) {
            return (WelteRa) widgetTiles;
        }
        return null;
    }

    /**
     * Token of the first device with that connection type, or null when none has it.
     */
    public String getDeviceToken(ConnectionType connectionType) {
        for (Device device : devices) {
            if (device.getConnectionType() == connectionType) {
                return device.getToken();
            }
        }
        return null;
    }

    /**
     * The first device in an empty project always gets id 0, the id that getDefaultDevice and
     * hasDefaultDevice look for.
     */
    public int getNextDeviceId() {
        if (devices.isEmpty()) {
            return 0;
        } else {
            // Later devices get random ids, drawn again by recursion whenever the value is already
            // taken.
            int deviceId = RandomInts.randomBelow100k();
            for (Device device : devices) {
                if (deviceId == device.getId()) {
                    return getNextDeviceId();
                }
            }
            return deviceId;
        }
    }

    /**
     * Random tag id, drawn again by recursion while any existing tag has it.
     */
    public int getNextTagId() {
        int tagId = RandomInts.randomIn100kTo200k();
        for (Tag tag : tags) {
            if (tag.getId() == tagId) {
                return getNextTagId();
            }
        }
        return tagId;
    }

    /**
     * Device selectors get ids from their own range; other widgets get a random id that must not
     * equal a top-level widget id at or below 200000, nor any child id of such a parent.
     */
    public int getNextWidgetId(WidgetType widgetType) {
        if (widgetType == WidgetType.DEVICE_SELECTOR) {
            return getNextDeviceSelectorId();
        }

        int widgetId = RandomInts.randomBelow200k();
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            int id = widget.getId();
            // Widgets above 200000 are device selectors, so they are skipped both as a clash and
            // as parents to search.
            if (id <= 200000) {
                if (id == widgetId) {
                    return getNextWidgetId(widgetType);
                } else if (widget instanceof ParentWidget) {
                    ParentWidget parent = (ParentWidget) widget;
                    // Asks the parent whether it holds a child with the candidate id, so nested
                    // widgets also block reuse.
                    Widget childWidget = parent.getWidget(widgetId);
                    if (childWidget != null) {
                        return getNextWidgetId(widgetType);
                    }
                }
            }
        }
        return widgetId;
    }

    /**
     * Returns the top-level ParentWidget that contains the widget, or null for a top-level widget
     * or one not in this project.
     */
    public Widget getParentOf(Widget w) {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof ParentWidget) {
                if (((ParentWidget) widget).contains(w)) {
                    return widget;
                }
            }
        }
        return null;
    }

    /**
     * Scroll positions live in a transient map keyed by tab id, so they are not serialized; an
     * unseen tab reads 0.
     */
    public int getScrollY(int tabId) {
        return scrollCache.get(tabId, 0);
    }

    /**
     * Unlike getTag(String), a missing id throws IllegalArgumentException rather than returning
     * null.
     */
    public Tag getTag(int tagId) {
        for (Tag tag : tags) {
            if (tag.getId() == tagId) {
                return tag;
            }
        }
        throw new IllegalArgumentException("tag with such tagId does not exist");
    }

    /**
     * Returns the first tag whose name matches according to StringUtils.areEqual, or null.
     */
    public Tag getTag(String name) {
        for (Tag tag : tags) {
            if (StringUtils.areEqual(tag.getName(), name)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Builds a new array holding every tag that lists the device; if there are none, the array is
     * empty, never null.
     */
    public Tag[] getTagsByDeviceId(int deviceId) {
        Tag[] allTagsFromDeviceId = new Tag[0];
        for (Tag tag : tags) {
            if (tag.containsDeviceId(deviceId)) {
                allTagsFromDeviceId = ArrayUtils.append(allTagsFromDeviceId, tag);
            }
        }
        return allTagsFromDeviceId;
    }

    /**
     * Checks each top-level widget, and for a parent also searches its children, returning the
     * first match or null.
     */
    public Widget getWidget(int widgetId) {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getId() == widgetId) {
                return widget;
            } else if (widget instanceof ParentWidget) {
                ParentWidget parent = (ParentWidget) widget;
                Widget childWidget = parent.getWidget(widgetId);
                if (childWidget != null) {
                    return childWidget;
                }
            }
        }

        return null;
    }

    /**
     * Top-level widgets only; returns the first widget of that type or null.
     */
    public Widget getWidgetByType(WidgetType widgetType) {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Matches by the group of each top-level widget's type; the result is a new array that may be
     * empty.
     */
    public Widget[] getWidgetsByGroup(WidgetGroup group) {
        Widget[] byGroup = new Widget[0];

        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            WidgetType widgetType = widget.getType();
            if (widgetType.getWidgetGroup() == group) {
                byGroup = ArrayUtils.append(byGroup, widget);
            }
        }

        return byGroup;
    }

    /**
     * Collects the ids of tags that contain the device so that WidgetList also returns widgets
     * aimed at those tags.
     */
    public Widget[] getWidgetsByTargetId(int deviceId) {
        int[] tagsFilledWithTargetDevice = new int[0];
        for (Tag tag : tags) {
            if (tag.containsDeviceId(deviceId)) {
                tagsFilledWithTargetDevice = ArrayUtils.add(tagsFilledWithTargetDevice, tag.getId());
            }
        }
        return widgets.getWidgetsByTargetId(deviceId, tagsFilledWithTargetDevice);
    }

    public Widget[] getWidgetsByType(WidgetType widgetType) {
        return widgets.getWidgetsByType(widgetType);
    }

    public Widget[] getWidgetsByTypes(WidgetType... widgetTypes) {
        return widgets.getWidgetsByTypes(widgetTypes);
    }

    public boolean hasDefaultDevice() {
        return containsDevice(0);
    }

    /**
     * Like hasWidgetsAndSelectorByDeviceId, but a target widget counts only when at least one of
     * its pins is set, or when it has no pins at all.
     */
    public boolean hasPinnedWidgetsAndSelectorByDeviceId(int deviceId) {
        int[] tagsFilledWithTargetDevice = new int[0];
        for (Tag tag : getTags()) {
            if (tag.containsDeviceId(deviceId)) {
                tagsFilledWithTargetDevice = ArrayUtils.add(tagsFilledWithTargetDevice, tag.getId());
            }
        }

        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                int targetId = targetWidget.getTargetId();
                if (targetId == deviceId || ArrayUtils.contains(tagsFilledWithTargetDevice, targetId)) {
                    if (targetWidget instanceof OnePinWidget) {
                        OnePinWidget onePinWidget = (OnePinWidget) targetWidget;
                        if (onePinWidget.isPinNotEmpty()) {
                            return true;
                        }
                    } else if (targetWidget instanceof MultiPinWidget) {
                        // A target widget that is neither one-pin nor multi-pin has no pin to
                        // check, so targeting the device is enough.
                        if (((MultiPinWidget) targetWidget).isAtLeastOnePinNotEmpty()) {
                            return true;
                        }
                    } else {
                        //pin free widget
                        return true;
                    }
                }
            } else if (widget instanceof MultiTargetWidget) {
                // Multi-target widgets and selectors are accepted as soon as they reference the
                // device, with no pin check.
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                boolean contains = multiTargetWidget.hasTarget(deviceId);
                if (contains) {
                    return true;
                }
            } else if (widget instanceof DeviceSelector) {
                DeviceSelector deviceSelector = (DeviceSelector) widget;
                if (deviceSelector.isDeviceConnected(deviceId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if any top-level widget targets the device or a tag containing it, lists it among its
     * targets, or is a selector with it connected.
     */
    public boolean hasWidgetsAndSelectorByDeviceId(int deviceId) {
        int[] tagsFilledWithTargetDevice = new int[0];
        for (Tag tag : getTags()) {
            if (tag.containsDeviceId(deviceId)) {
                tagsFilledWithTargetDevice = ArrayUtils.add(tagsFilledWithTargetDevice, tag.getId());
            }
        }

        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                int targetId = targetWidget.getTargetId();
                if (targetId == deviceId || ArrayUtils.contains(tagsFilledWithTargetDevice, targetId)) {
                    return true;
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                boolean contains = multiTargetWidget.hasTarget(deviceId);
                if (contains) {
                    return true;
                }
            } else if (widget instanceof DeviceSelector) {
                DeviceSelector deviceSelector = (DeviceSelector) widget;
                if (deviceSelector.isDeviceConnected(deviceId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tab 0 is the default tab, so any top-level widget with a larger tab id makes this true.
     */
    public boolean hasWidgetsOnNotDefaultTab() {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            if (widget.getTabId() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAppConnectedOn() {
        return isAppConnectedOn;
    }

    /**
     * True for any widget not in the top-level list, which includes a widget that is not in this
     * project at all.
     */
    public boolean isChildWidget(Widget w) {
        return !widgets.contains(w);
    }

    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isNotificationsOff() {
        return isNotificationsOff;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    /**
     * Lets widgets tied to a device, tag or selector id react to a hardware model change; each
     * widget that changes adds its ServerActions to updates.
     */
    public void onDeviceModelChanged(final int deviceId, HardwareModel oldModel,
                                     HardwareModel newModel,
                                     List<ServerAction> updates) {
        for (int i = 0, size = widgets.size(); i < size; i++) {
            Widget widget = widgets.valueAt(i);
            boolean isTargetWidget = widget instanceof TargetWidget;
            if (isTargetWidget || widget instanceof MultiTargetWidget) {
                // For a selector id, a single-target widget is matched against the device chosen
                // in the selector, while a multi-target widget is matched against the selector id
                // itself.
                if (deviceId >= 200000) {
                    //deviceSelect
                    Widget selector = getWidget(deviceId);
                    if (selector instanceof DeviceSelector) {
                        DeviceSelector deviceSelector = (DeviceSelector) selector;
                        int value = SafeParser.parseIntOrDefault(deviceSelector.getValue(), 0);
                        if (isTargetWidget) {
                            TargetWidget targetWidget = (TargetWidget) widget;
                            // For example, a selector whose value is "12" updates single-target
                            // widgets aimed at device 12; an UpdateWidgetAction is queued only
                            // when the widget reports a change.
                            if (targetWidget.getTargetId() == value) {
                                boolean targetModelChanged =
                                        targetWidget.onTargetModelChanged(oldModel, newModel);
                                if (targetModelChanged) {
                                    updates.add(new UpdateWidgetAction(widget.getId(), targetWidget));
                                }
                            }
                        } else {
                            MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                            if (multiTargetWidget.hasTarget(deviceId)) {
                                multiTargetWidget.onTargetModelChanged(deviceId, oldModel,
                                        newModel, id, updates);
                            }
                        }
                    }
                } else if (deviceId >= 100000) {
                    //tag
                    boolean onThisDashboard = false;
                    // A tag id is only handled if this project owns that tag; otherwise the
                    // current widget is skipped.
                    for (Tag tag : tags) {
                        if (tag.getId() == deviceId) {
                            onThisDashboard = true;
                            break;
                        }
                    }

                    if (!onThisDashboard) continue;

                    if (isTargetWidget) {
                        TargetWidget targetWidget = (TargetWidget) widget;
                        if (targetWidget.getTargetId() == deviceId) {
                            boolean targetModelChanged =
                                    targetWidget.onTargetModelChanged(oldModel, newModel);
                            if (targetModelChanged) {
                                updates.add(new UpdateWidgetAction(widget.getId(), targetWidget));
                            }
                        }
                    } else {
                        MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                        if (multiTargetWidget.hasTarget(deviceId)) {
                            multiTargetWidget.onTargetModelChanged(deviceId, oldModel, newModel, id, updates);
                        }
                    }
                } else {
                    //device
                    if (isTargetWidget) {
                        // Plain device ids use the same matching as tags: the target id must equal
                        // the device id, or the multi-target widget must list it.
                        TargetWidget targetWidget = (TargetWidget) widget;
                        if (targetWidget.getTargetId() == deviceId) {
                            boolean targetModelChanged =
                                    targetWidget.onTargetModelChanged(oldModel, newModel);
                            if (targetModelChanged) {
                                updates.add(new UpdateWidgetAction(widget.getId(), targetWidget));
                            }
                        }
                    } else {
                        MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                        if (multiTargetWidget.hasTarget(deviceId)) {
                            multiTargetWidget.onTargetModelChanged(deviceId, oldModel, newModel, id, updates);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first element equal to the given device; no-op when absent.
     */
    public void removeDevice(Device device) {
        devices.remove(device);
    }

    /**
     * Only the first device with that id is removed; the loop stops after one match.
     */
    public void removeDeviceById(int deviceId) {
        for (Iterator<Device> it = devices.iterator(); it.hasNext(); ) {
            Device device = it.next();
            if (device.getId() == deviceId) {
                it.remove();
                break;
            }
        }
    }

    public void removeTagById(int tagId) {
        for (Iterator<Tag> it = tags.iterator(); it.hasNext(); ) {
            Tag tag = it.next();
            if (tag.getId() == tagId) {
                // After removing a tag, the search cache is cleared so cached lookups that
                // resolved it are computed again.
                it.remove();
                //let widget know that we removed tag with such id
                widgets.clearSearchCache();
                break;
            }
        }
    }

    /**
     * A top-level widget is removed from the main list; otherwise every parent whose child list
     * contains it drops it.
     */
    public void removeWidget(Widget w) {
        if (widgets.contains(w)) {
            widgets.remove(w);
        } else {
            //we need to check that widget is within children widgets list
            //and remove it
            for (int i = 0, size = widgets.size(); i < size; i++) {
                Widget widget = widgets.valueAt(i);
                if (widget instanceof ParentWidget) {
                    WidgetList children = ((ParentWidget) widget).getWidgets();
                    if (children != null) {
                        if (children.contains(w)) {
                            children.remove(w);
                        }
                    }
                }
            }
        }
    }

    /**
     * The cache is cleared only when the flag actually changes, so setting the same value keeps
     * cached results.
     */
    public void setActive(boolean active) {
        if (this.isActive != active) {
            //active state changed, drop cached widget lookups
            widgets.clearSearchCache();
        }
        this.isActive = active;
    }

    public void setAppConnectedOn(boolean appConnectedOn) {
        isAppConnectedOn = appConnectedOn;
    }

    /**
     * Writes the packed color int into the existing Color object rather than replacing it.
     */
    public void setColor(int color) {
        this.color.set(color);
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationsOff(boolean notificationsOff) {
        isNotificationsOff = notificationsOff;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * Overwrites any earlier position for that tab; the value is kept only in memory.
     */
    public void setScrollY(int tabId, int scrollY) {
        scrollCache.put(tabId, scrollY);
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Gives every ColorWidget, top-level or child, that still uses its default color the new
     * theme's default for its type, then stores the name; unlike changeTheme, no ServerActions are
     * produced.
     */
    public void setTheme(AppTheme theme) {
        List<Widget> all = getAllWidgets();
        for (Widget w : all) {
            if (w instanceof ColorWidget) {
                ColorWidget colorWidget = (ColorWidget) w;
                if (colorWidget.isDefaultColor()) {
                    colorWidget.setColor(theme.getDefaultColor(w.getType()));
                }
            }
        }
        setTheme(theme.getName());
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        this.widgetBackgroundOn = widgetBackgroundOn;
    }

    /**
     * Shows only id, name, timestamps and theme; devices, tags and widgets are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Dashboard{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", createdAt=").append(createdAt);
        sb.append(", updatedAt=").append(updatedAt);
        sb.append(", theme='").append(theme).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Replaces the stored widget through WidgetList and stamps updatedAt with the current
     * wall-clock time in milliseconds.
     */
    public void updateWidget(Widget widget) {
        widgets.replace(widget);
        updatedAt = System.currentTimeMillis();
    }

    public Widget[] findWidgetsByPinAndTargetId(final int pin, PinType pinType,
                                                final int targetId, boolean allInputs) {
        return widgets.findWidgetsByPinAndTargetId(pin, pinType, targetId, allInputs, tags);
    }

    /**
     * Orders by createdAt, oldest first; two projects created at the same moment compare as 0 even
     * when their ids differ.
     */
    @Override
    public int compareTo(Project o) {
        return this.createdAt < o.createdAt ? -1 : (this.createdAt == o.createdAt ? 0 : 1);
    }

    ///////////////////////// Getters and setters ////////////////////////

    public String getDeviceToken(final int deviceId) {
        // Resolves a target id to a device token by range: device ids match directly, a tag uses
        // its first device, and a selector uses the device id parsed from its value, with 0 when
        // unparsable.
        if (deviceId < 100000) {
            for (Device device : devices) {
                if (device.getId() == deviceId) {
                    return device.getToken();
                }
            }
        } else if (deviceId < 200000) {
            //this is a tag
            for (Tag tag : tags) {
                if (tag.getId() == deviceId) {
                    int[] deviceIds = tag.getDeviceIds();
                    if (deviceIds.length > 0) {
                        final int firstDeviceId = deviceIds[0];
                        for (Device device : devices) {
                            if (device.getId() == firstDeviceId) {
                                return device.getToken();
                            }
                        }
                    }
                    // Once the matching tag is found, the search stops here with null when the tag
                    // is empty or its first device is missing, without checking other tags.
                    return null;
                }
            }
        } else {
            //device selector
            Widget widget = getWidget(deviceId);
            if (widget instanceof DeviceSelector) {
                int deviceIdFromValue = SafeParser.parseIntOrDefault(((DeviceSelector) widget).getValue(), 0);
                for (Device device : devices) {
                    if (device.getId() == deviceIdFromValue) {
                        return device.getToken();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns project creation date time.
     *
     * @return creation date time
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns devices list.
     * Please note that list is not immutable.
     *
     * @return list of devices
     */
    public ArrayList<Device> getDevices() {
        // Returns the live list, so changes made by callers affect this project directly.
        return devices;
    }

    /**
     * Returns project id.
     *
     * @return id value
     */
    public int getId() {
        return id;
    }

    /**
     * Returns project name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the id of dashboard parent
     *
     * @return parent id
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * Gives direct access to the same transient map that setScrollY and getScrollY use.
     */
    public SparseIntArray getScrollCache() {
        return scrollCache;
    }

    /**
     * Returns tags list.
     * Please note that list is not immutable.
     *
     * @return list of tags
     */
    public ArrayList<Tag> getTags() {
        // Live list; changes made by callers bypass removeTagById, so the widget search cache is
        // not cleared.
        return tags;
    }

    /**
     * Returns theme name.
     *
     * @return name
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Returns project's last update date time.
     *
     * @return date time in millis since Jan 1, 1970 00:00:00.0 UTC
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns widgets list.
     *
     * @return list of widgets
     */
    public WidgetList getWidgets() {
        // Returns the live top-level WidgetList; child widgets are not in it.
        return widgets;
    }
}
