/*
 * Models a grid widget whose tiles each bind one device to a tile template. The templates own
 * their child widget lists and device ids, while the tiles carry the per-device split pin and its
 * value. Incoming pin values, model resets and pin lookups go to the matching tiles, and device
 * removal updates both the templates and the tiles. sortTiles reorders the tile list in place by
 * device name, by template position, or by the custom order held in deviceIds. setActiveTile
 * selects one tile, and only after that does getWidgets return that tile's template widget list,
 * forced onto the tile's device.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateWelteRaTemplateAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.DeviceConnectedWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import app.ids.ZenbefenLog;

import app.util.RandomInts;

import arrays.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import annotations.Exclude;

/**
 * model class for the DeviceTile Widget
 *
 */
public class WelteRa extends MultiTargetWidget implements ParentWidget, ColorWidget, DeviceConnectedWidget {

    private static final int DEFAULT_COLUMNS = 3;
    private static final int DEFAULT_ROWS = 0;

    public static final float DEFAULT_PREVIEW_FLOAT = 3.14159265F;
    public static final String DEFAULT_PREVIEW_VALUE = "3.14159265";

    public static final int MIN_COLUMNS = 1;
    public static final int MAX_COLUMNS = 8;
    public static final int TILES_ALL_DATA_MAX_COLUMNS = 3;
    public static final int TILES_DEVICE_AND_VALUE_MAX_COLUMNS = 5;

    public static final int MIN_ROWS = 0;
    public static final int MAX_ROWS = 8;

    private static final String FORMAT_TEMPLATE_NAME = "Template %s";

    /**
     * Custom-order data used by SortType.CUSTOM. Because the field is transient, Java and Gson
     * serialization skip it, and its contents arrive through setDeviceIds.
     */
    private final transient SparseIntArray deviceIds = new SparseIntArray();

    @Exclude
    private ArrayList<TileTemplate> templates = new ArrayList<>();

    @Exclude
    private ArrayList<Tile> tiles = new ArrayList<>();

    /**
     * Zero rows is both the default and MIN_ROWS; isChanged compares rows and columns against
     * these defaults.
     */
    private int rows = DEFAULT_ROWS;
    private int columns = DEFAULT_COLUMNS;

    private boolean disableWhenOffline;

    private SortType sortType = SortType.CUSTOM;

    private TextAlignment alignment = TextAlignment.MIDDLE;

    /**
     * Background color of the widget, also used as the starting tile color of every new template
     * in createTileTemplate.
     */
    private com.zenbefen.android.model.additional.Color color = new Color();
    private boolean isDefaultColor = false;

    /**
     * -1 means no tile is selected. setActiveTile sets both ids together, and getWidgets reads
     * them; neither is serialized.
     */
    private transient int activeTemplateId = -1;
    private transient int activeTileId = -1;

    public WelteRa() {
        super(WidgetType.DEVICE_TILES);
        this.enablePinsTransparency();
    }

    /**
     * Orders tiles by the name of their device, found by a linear scan of the project's device
     * list on every comparison. A device that is not found, or has a null name, counts as an empty
     * string and so sorts first in ascending order. The comparison is case-sensitive
     * String.compareTo, negated when reversed.
     */
    private static final class DeviceNameComparator implements Comparator<Tile> {

        private ArrayList<Device> devices;
        private boolean reverse;

        DeviceNameComparator(ArrayList<Device> devices, boolean reversed) {
            this.devices = devices;
            this.reverse = reversed;
        }

        private String getDeviceName(int id) {
            for (Device device : devices) {
                if (device.getId() == id) {
                    String name = device.getName();
                    return name == null ? "" : name;
                }
            }
            return "";
        }

        @Override
        public int compare(Tile tile1, Tile tile2) {
            return getDeviceName(tile1.getDeviceId()).compareTo(getDeviceName(tile2.getDeviceId())) * (reverse ? -1 : 1);
        }

        /**
         * Drops the device list reference once sorting is done; the comparator cannot be used
         * after this.
         */
        void destroy() {
            this.devices = null;
        }
    }

    /**
     * Orders tiles by the position of their template in the widget's template list rather than by
     * any name. A tile whose template id is not found gets the list size as its position, so it
     * sorts after all others in ascending order.
     */
    private static final class TemplateIndexComparator implements Comparator<Tile> {

        private ArrayList<TileTemplate> templates;
        private boolean reverse;

        TemplateIndexComparator(ArrayList<TileTemplate> templates, boolean reversed) {
            this.templates = templates;
            this.reverse = reversed;
        }

        private Integer getTemplateIndex(int id) {
            int index = 0;
            for (TileTemplate template : templates) {
                if (template.getId() == id) {
                    return index;
                }
                index++;
            }
            return index;
        }

        @Override
        public int compare(Tile tile1, Tile tile2) {
            return getTemplateIndex(tile1.getTemplateId()).compareTo(getTemplateIndex(tile2.getTemplateId())) * (reverse ? -1 : 1);
        }

        void destroy() {
            this.templates = null;
        }
    }

    /**
     * Ranks each tile by the key of the deviceIds entry whose value is the tile's device id. For a
     * device with no entry, indexOfValue gives -1, which sorts ahead of every non-negative key.
     * The map is cloned at construction, so later edits to the widget's map do not affect a sort
     * already under way.
     */
    private static final class CustomComparator implements Comparator<Tile> {

        private SparseIntArray deviceIds;

        CustomComparator(SparseIntArray deviceIds) {
            this.deviceIds = deviceIds.clone();
        }

        private Integer getDeviceIndex(int id) {
            int index = deviceIds.indexOfValue(id);
            return index >= 0 ? deviceIds.keyAt(index) : index;
        }

        @Override
        public int compare(Tile tile1, Tile tile2) {
            return getDeviceIndex(tile1.getDeviceId()).compareTo(getDeviceIndex(tile2.getDeviceId()));
        }
    }

    /**
     * Sorts by the widget's own stored sort type.
     */
    public static void sortTiles(Project project, WelteRa widget) {
        sortTiles(project, widget, widget.getSortType());
    }

    /**
     * Sorts the widget's tile list in place. Collections.sort is stable, so tiles that compare
     * equal keep their current order. A sort type other than the ones checked here leaves the list
     * untouched.
     */
    public static void sortTiles(Project project, WelteRa widget, SortType sortType) {
        if (sortType == SortType.DEVICE_NAME_ASC || sortType == SortType.DEVICE_NAME_DESC) {
            DeviceNameComparator comparator = new DeviceNameComparator(project.getDevices(), sortType == SortType.DEVICE_NAME_DESC);
            Collections.sort(widget.getTiles(), comparator);
            comparator.destroy();
        } else if (sortType == SortType.TEMPLATE_NAME_ASC || sortType == SortType.TEMPLATE_NAME_DESC) {
            TemplateIndexComparator comparator = new TemplateIndexComparator(widget.getTemplates(), sortType == SortType.TEMPLATE_NAME_DESC);
            Collections.sort(widget.getTiles(), comparator);
            comparator.destroy();
        } else if (sortType == SortType.CUSTOM) {
            SparseIntArray deviceIds = widget.getDeviceIds();
            Collections.sort(widget.getTiles(), new CustomComparator(deviceIds));
        }
    }

    /**
     * Draws random ids and recurses on each collision until the id is used by no current template;
     * tile ids are not checked.
     */
    private int getNextTileTemplateId() {
        int id = RandomInts.randomBelow100kAlt();
        for (TileTemplate template : templates) {
            if (id == template.getId()) {
                return getNextTileTemplateId();
            }
        }
        return id;
    }

    /**
     * Returns false and changes nothing unless usePredefined is set. Otherwise it updates the
     * widget color through ThemeColorUpdater, then remaps each template's colors from fromTheme to
     * toTheme: the tile color of every template, the text color of page templates, the text and
     * level colors of dimmer templates, and the on-state tile, icon and text colors of button
     * templates. It returns true if any color changed.
     */
    @Override
    public boolean changeTheme(AppTheme fromTheme, AppTheme toTheme, boolean usePredefined, List<ServerAction> actions, int timestamp) {
        if (usePredefined) {
            boolean isChanged = ThemeColorUpdater.changeWidgetColorForTheme(this, fromTheme, toTheme, true);
            if (isChanged) {
                actions.add(SetWidgetPropertyAction.newColorChangeAction(timestamp, getId(), getColor()));
            }

            for (TileTemplate template : templates) {
                boolean templateChanged = false;

                //base tile color
                int fromColor = template.getTileColor();
                int updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                if (fromColor != updatedColor) {
                    isChanged = true;
                    templateChanged = true;
                    template.setTileColor(updatedColor);
                }

                //specific properties for each template type
                if (template instanceof PageTileTemplate) {
                    PageTileTemplate pageTemplate = (PageTileTemplate) template;
                    //text
                    fromColor = pageTemplate.getTextColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        pageTemplate.setTextColor(updatedColor);
                    }
                } else if (template instanceof DimmerTileTemplate) {
                    DimmerTileTemplate dimmerTemplate = (DimmerTileTemplate) template;
                    //text
                    fromColor = dimmerTemplate.getTextColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        dimmerTemplate.setTextColor(updatedColor);
                    }

                    //level
                    fromColor = dimmerTemplate.getLevelColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        dimmerTemplate.setLevelColor(updatedColor);
                    }
                } else if (template instanceof ButtonTileTemplate) {
                    ButtonTileTemplate buttonTemplate = (ButtonTileTemplate) template;
                    ButtonTileTemplate.State stateOn = buttonTemplate.getStateOn();
                    //tile
                    fromColor = stateOn.getTileColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        stateOn.setTileColor(updatedColor);
                    }

                    //icon
                    fromColor = stateOn.getIconColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        stateOn.setIconColor(updatedColor);
                    }

                    //text
                    fromColor = stateOn.getTextColor();
                    updatedColor = ThemeColorMapper.remapColorForTheme(fromColor, fromTheme, toTheme);
                    if (fromColor != updatedColor) {
                        isChanged = true;
                        templateChanged = true;
                        stateOn.setTextColor(updatedColor);
                    }
                }

                // A single action per template carries all of that template's color changes, added
                // only after every remap for it is done.
                if (templateChanged) {
                    actions.add(new UpdateWelteRaTemplateAction(timestamp, getId(), template));
                }
            }
            return isChanged;
        }
        return false;
    }

    @Override
    public boolean checkAndFixTheme(AppTheme parent) {
        return false;
    }

    /**
     * True when any template's widget list holds the widget.
     */
    @Override
    public boolean contains(Widget widget) {
        for (TileTemplate template : templates) {
            if (template.getWidgets().contains(widget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After the base copy, takes the layout, alignment, color and offline settings from another
     * WelteRa. Templates, tiles, sort type and custom order are not copied here.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof WelteRa) {
            WelteRa dt = (WelteRa) widget;
            this.columns = dt.getColumns();
            this.rows = dt.getRows();
            this.alignment = dt.alignment;
            this.color.set(dt.color);
            this.isDefaultColor = dt.isDefaultColor;
            this.disableWhenOffline = dt.disableWhenOffline;
        }
    }

    /**
     * Builds a template with a fresh unique id and the name "Template N", where N is one more than
     * the current template count, so two templates give "Template 3". The template is returned,
     * not added to the list. Icon and text use the theme's dark color on a light theme and its
     * light color otherwise. Any mode other than BUTTON or DIMMER yields a page template.
     */
    public TileTemplate createTileTemplate(TileMode mode, AppTheme theme) {
        int backColor = getColor();
        String name = String.format(FORMAT_TEMPLATE_NAME, getTemplates().size() + 1);
        if (mode == TileMode.BUTTON) {
            ButtonTileTemplate template = new ButtonTileTemplate(getNextTileTemplateId());
            template.setName(name);
            // Button tiles toggle between split-pin values 0 and 1. The off state takes the widget
            // color and the on state the theme's primary color.
            template.getSplitPin().setMin(0);
            template.getSplitPin().setMax(1);

            int iconColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();

            ButtonTileTemplate.State stateOff = template.getStateOff();
            stateOff.setTileColor(backColor);
            stateOff.setIconColor(iconColor);
            stateOff.setTextColor(iconColor);

            ButtonTileTemplate.State stateOn = template.getStateOn();
            stateOn.setTileColor(theme.getPrimaryColor());
            stateOn.setIconColor(iconColor);
            stateOn.setTextColor(iconColor);
            return template;
        } else if (mode == TileMode.DIMMER) {
            DimmerTileTemplate template = new DimmerTileTemplate(getNextTileTemplateId());
            template.setName(name);
            // Dimmer tiles use a 0..255 value range, and the level uses the theme's critical
            // color.
            template.getSplitPin().setMin(0);
            template.getSplitPin().setMax(255);
            template.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
            template.setTileColor(backColor);
            template.setLevelColor(theme.getCriticalColor());
            return template;
        } else {
            PageTileTemplate template = new PageTileTemplate(getNextTileTemplateId());
            template.setName(name);
            template.getSplitPin().setMin(0);
            template.getSplitPin().setMax(255);
            template.setTextColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
            template.setTileColor(backColor);
            return template;
        }
    }

    /**
     * Collects the child widgets of all templates into one new list, in template order.
     */
    @Override
    public List<Widget> getAllWidgets() {
        LinkedList<Widget> widgets = new LinkedList<>();
        for (TileTemplate template : templates) {
            widgets.addAll(template.getWidgets().toList());
        }
        return widgets;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    public int getColumns() {
        return columns;
    }

    public SparseIntArray getDeviceIds() {
        return deviceIds;
    }

    /**
     * Builds one Pin per tile of this device whose split pin is set, from that pin's index and
     * type, in tile order.
     */
    @Override
    public Pin[] getPins(int deviceId) {
        LinkedList<Pin> pins = new LinkedList<>();
        for (Tile tile : tiles) {
            SplitPin splitPin = tile.getSplitPin();
            if (SplitPin.isNotEmpty(splitPin) && tile.getDeviceId() == deviceId) {
                pins.add(new Pin(splitPin.getPinIndex(), splitPin.getPinType()));
            }
        }
        return pins.toArray(new Pin[0]);
    }

    public int getRows() {
        return rows;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * Holds one entry per tile in tile order, so a device with several tiles appears several
     * times.
     */
    @Override
    public int[] getTargets() {
        int[] targets = new int[tiles.size()];
        int index = 0;
        for (Tile tile : tiles) {
            targets[index++] = tile.getDeviceId();
        }
        return targets;
    }

    /**
     * Matches the template's string id, ignoring case, while getTemplateById below matches the
     * numeric id. Both return null when nothing matches.
     */
    public TileTemplate getTemplateByID(String templateId) {
        for (TileTemplate template : templates) {
            if (template.getTemplateId().equalsIgnoreCase(templateId)) {
                return template;
            }
        }
        return null;
    }

    public TileTemplate getTemplateById(int templateId) {
        for (TileTemplate template : templates) {
            if (template.getId() == templateId) {
                return template;
            }
        }
        return null;
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    /**
     * Returns the first tile bound to the device, or null.
     */
    public Tile getTileByDeviceId(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return tile;
            }
        }
        return null;
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * Returns the first widget with this tag, searching the templates in list order, or null.
     */
    @Override
    public Widget getWidget(int tag) {
        Widget widget;
        for (TileTemplate template : templates) {
            WidgetList widgets = template.getWidgets();
            widget = widgets.get(tag);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Yields a list only after setActiveTile has chosen a tile. It returns null when no tile is
     * active or when that tile's template has since been removed.
     */
    @Override
    public WidgetList getWidgets() {
        if (activeTemplateId == -1) {
            return null;
        }
        TileTemplate template = getTemplateById(activeTemplateId);
        if (template == null) {
            return null;
        }
        ZenbefenLog.getProvider().getLogger("Sync").debug("getWidgets: template={}", template);
        return template.getWidgets();
    }

    /**
     * Returns the widget list of the template that holds the given widget, or null.
     */
    public WidgetList getWidgets(Widget widget) {
        for (TileTemplate template : templates) {
            WidgetList widgets = template.getWidgets();
            if (widgets.contains(widget)) {
                return widgets;
            }
        }
        return null;
    }

    /**
     * Checks the templates' device ids rather than the tiles, as isDeviceConnected does.
     */
    @Override
    public boolean hasTarget(int deviceId) {
        for (TileTemplate template : templates) {
            if (ArrayUtils.contains(template.getDeviceIds(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initTargetModel(int deviceId, HardwareModel model) {

    }

    @Override
    public void initTheme(AppTheme theme) {
        setColor(theme.parseColor(theme.widget.welteRa.getGridElementColor(), theme.widget.welteRa.getGridElementAlpha()));
    }

    /**
     * Any non-default grid size, offline flag or alignment, or any template at all, counts as a
     * change; only otherwise does the base class decide.
     */
    @Override
    public boolean isChanged(Project project) {
        if (columns != DEFAULT_COLUMNS
                || rows != DEFAULT_ROWS
                || disableWhenOffline
                || alignment != TextAlignment.MIDDLE) {

            return true;
        }

        if (templates.size() > 0) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public boolean isDeviceConnected(int deviceId) {
        for (TileTemplate template : templates) {
            if (ArrayUtils.contains(template.getDeviceIds(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDeviceRemovalAllowed() {
        return true;
    }

    public boolean isDisableWhenOffline() {
        return disableWhenOffline;
    }

    /**
     * True when some tile of this device has a split pin with the same index and type.
     */
    @Override
    public boolean isSame(int deviceId, PinType type, int pin, boolean isProperty) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            SplitPin splitPin = tile.getSplitPin();
            if (splitPin != null
                    && splitPin.getPinIndex() == pin
                    && splitPin.getPinType() == type) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTargetModelChanged(int deviceId, HardwareModel fromModel, HardwareModel toModel,
                                        int timestamp, List<ServerAction> actions) {
        return false;
    }

    /**
     * Unbinds the device from every template that lists it, then deletes its tiles through the
     * iterator, which avoids a ConcurrentModificationException while removing.
     */
    @Override
    public void onDeviceRemoved(int deviceId, int replacedDeviceId, List<ServerAction> actions) {
        for (TileTemplate template : templates) {
            if (ArrayUtils.contains(template.getDeviceIds(), deviceId)) {
                template.removeDeviceId(deviceId);
            }
        }

        Iterator<Tile> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Tile tile = iterator.next();
            if (tile.getDeviceId() == deviceId) {
                iterator.remove();
            }
        }
    }

    /**
     * Strips all device bindings by clearing each template's device ids and removing every tile,
     * which leaves the templates and their widgets in place.
     */
    @Override
    public void prepareForExport() {
        super.prepareForExport();
        for (TileTemplate template : templates) {
            template.clearDeviceIds();
        }

        tiles.clear();
    }

    /**
     * The first pass removes from each template every device id missing from devices and records
     * each such id once. The second pass removes the tiles bound to a recorded id. For example,
     * templates listing {4, 7} and {7} with only device 4 present record 7 once and drop every
     * tile of device 7.
     */
    @Override
    public void removeNotExistingDevices(List<Device> devices, int timestamp, List<ServerAction> actions) {
        int[] deviceIds = new int[0];

        for (TileTemplate template : templates) {
            int[] ids = ArrayUtils.toIntArray(template.getDeviceIds());
            for (int id : ids) {
                Device device = Device.find(devices, id);
                if (device == null) {
                    template.removeDeviceId(id);
                    if (!ArrayUtils.contains(deviceIds, id)) {
                        deviceIds = ArrayUtils.append(deviceIds, id);
                    }
                }
            }
        }

        Iterator<Tile> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Tile tile = iterator.next();
            if (ArrayUtils.contains(deviceIds, tile.getDeviceId())) {
                iterator.remove();
            }
        }
    }

    /**
     * For each tile of the device that has a split pin, a null model clears its UI pin; otherwise
     * the tile adapts itself to the new model.
     */
    @Override
    public void reset(int deviceId, HardwareModel hardwareModel) {
        for (Tile tile : tiles) {
            if (tile.getSplitPin() == null || tile.getDeviceId() != deviceId) {
                continue;
            }

            if (hardwareModel == null) {
                tile.getSplitPin().setUiPin(null);
            } else {
                tile.onTargetModelChange(hardwareModel);
            }
        }
    }

    /**
     * With null, the old template is looked up before the ids are reset, because the lookup needs
     * activeTemplateId, and its widget list loses the forced target. With a tile, work happens
     * only when the template or device differs from the current selection. In that case the ids
     * are stored, and the template's widget list is cleared and forced to target the tile's
     * device. Calling again with the same tile leaves the list as it is.
     */
    public void setActiveTile(Tile tile) {
        ZenbefenLog.getProvider().getLogger("Sync").debug("setActiveTile: tile={}", tile);
        if (tile == null) {
            TileTemplate template = getTemplateById(activeTemplateId);

            activeTemplateId = -1;
            activeTileId = -1;

            if (template != null) {
                template.getWidgets().clearForcedTargetId();
            }
        } else {
            if (activeTemplateId != tile.getTemplateId() || activeTileId != tile.getDeviceId()) {
                activeTemplateId = tile.getTemplateId();
                activeTileId = tile.getDeviceId();

                TileTemplate template = getTemplateById(activeTemplateId);
                if (template != null) {
                    WidgetList widgets = template.getWidgets();
                    widgets.clearAll();
                    widgets.forceTargetId(activeTileId);
                }
            }
        }
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    /**
     * Clears this widget's own map and copies the entries into it, so later changes to the
     * caller's array do not affect the stored order.
     */
    public void setDeviceIds(SparseIntArray deviceIds) {
        this.deviceIds.clear();
        for (int i = 0, size = deviceIds.size(); i < size; i++) {
            this.deviceIds.put(deviceIds.keyAt(i), deviceIds.valueAt(i));
        }
    }

    public void setDisableWhenOffline(boolean disableWhenOffline) {
        this.disableWhenOffline = disableWhenOffline;
    }

    /**
     * Ignores every property and reports false, without calling the base implementation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        //do nothing
        return false;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    /**
     * Stores the value in every split pin of this device's tiles that has the same index and type;
     * tiles without a split pin are skipped.
     */
    @Override
    public void setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean isPropertyValue) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() != deviceId) {
                continue;
            }

            SplitPin splitPin = tile.getSplitPin();
            if (splitPin != null && splitPin.getPinIndex() == pinIndex && splitPin.getPinType() == pinType) {
                splitPin.setValue(value);
            }
        }
    }

    /**
     * Swaps the values stored under the two keys, but only when both keys are present. For
     * example, {5→0, 9→1} becomes {5→1, 9→0}. If either key is missing, nothing changes.
     */
    public void swapDeviceIds(int deviceIdA, int deviceIdB) {
        int indexA = deviceIds.get(deviceIdA, -1);
        int indexB = deviceIds.get(deviceIdB, -1);
        if (indexA != -1 && indexB != -1) {
            deviceIds.put(deviceIdA, indexB);
            deviceIds.put(deviceIdB, indexA);
        }
    }
}
