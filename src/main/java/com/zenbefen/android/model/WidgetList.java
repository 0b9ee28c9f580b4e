/*
 * Holds widgets in a SparseArray keyed by widget id and answers lookups by type, group, tab,
 * target and pin. Pin lookups go through the private findWidgetsByPinAndTargetId in three passes:
 * a flat scan of non-parent widgets, whose matching ids are cached per pin; a recursive search
 * into each ParentWidget that put has recorded; and an optional pass over device selectors and
 * tags linked to the data stream, whose ids are cached per stream. Both caches stay filled until
 * clearSearchCache or clearAll empties them. forceTargetId binds the top-level target widgets to
 * one stream and makes pin searches for any other stream return nothing until clearForcedTargetId
 * runs.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.ParentWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

import app.util.SafeParser;

import java.util.LinkedList;
import java.util.List;

import arrays.ArrayUtils;

/**
 * A SparseArray keyed by widget id; the extra fields are transient, so Java serialization skips
 * them.
 */
public class WidgetList extends SparseArray<Widget> {

    /**
     * Maps a key from generateSearchCacheKey to the ids of the non-parent widgets matching that
     * pin. An empty array means the pin was searched and nothing matched.
     */
    private final transient SparseArray<int[]> widgetIdxSearchCache = new SparseArray<>();
    /**
     * Maps a data stream id to the ids of device selectors connected to that device and of tags
     * containing it.
     */
    private final transient SparseArray<int[]> widgetTargetSearchCache = new SparseArray<>();
    /**
     * Keys of ParentWidget values, added by put and dropped by remove(int), so the pin search can
     * descend into parents without scanning every entry.
     */
    private transient int[] parentWidgetIdxs = new int[0];

    /**
     * -1 means no target is forced.
     */
    private transient int forcedTargetId = -1;

    /* #################################################################
     * Util
     * #################################################################
     */

    private Widget[] findWidgetsByPinAndTargetId(
            int dataStreamId,
            PinType pinType, int pinNum, boolean isOuput,
            List<Tag> tags, boolean checkDeviceSelectors) {
        Widget[] result = new Widget[0];
        // The check comes before every cache and pass, so a mismatched stream gets an empty result
        // and nothing is cached for it.
        if (forcedTargetId != -1
                && forcedTargetId != dataStreamId) {
            return result;
        }

        int widgetIndeciesKey = generateSearchCacheKey(dataStreamId, pinType, pinNum, isOuput);
        int[] cachedIdxList = widgetIdxSearchCache.get(widgetIndeciesKey);
        // Null means this key was never searched. An empty cached array skips the lookup at the
        // else branch.
        if (cachedIdxList == null) {
            cachedIdxList = new int[0];

            final int size = size();
            for (int i = 0; i < size; i++) {
                Widget widget = valueAt(i);
                if (widget instanceof ParentWidget) {
                    continue;
                }

                if (widget.isSame(dataStreamId, pinType, pinNum, isOuput)) {
                    result = ArrayUtils.append(result, widget);

                    // The cache stores keys, not widgets, so a hit fetches the current values with
                    // get and the null check drops widgets removed since then.
                    int widgetIdx = widget.getId();
                    cachedIdxList = ArrayUtils.appendInt(cachedIdxList, widgetIdx);
                }
            }

            widgetIdxSearchCache.put(widgetIndeciesKey, cachedIdxList);
        } else if (cachedIdxList.length > 0) {
            for (int widgetIdx : cachedIdxList) {
                Widget widget = get(widgetIdx);
                if (widget != null) {
                    result = ArrayUtils.append(result, widget);
                }
            }
        }

        //searching in parent widgets
        if (parentWidgetIdxs.length > 0) {
            for (int widgetIdx : parentWidgetIdxs) {
                Widget widget = get(widgetIdx);
                // WelteRa can match the pin itself. Any ParentWidget is also searched into
                // below.
                if (widget instanceof WelteRa) {
                    if (widget.isSame(dataStreamId, pinType, pinNum, isOuput)) {
                        result = ArrayUtils.append(result, widget);
                    }
                }

                if (widget instanceof ParentWidget) {
                    WidgetList nestedWidgets = ((ParentWidget) widget).getWidgets();
                    if (nestedWidgets != null) {
                        Widget[] nestedResult =
                                nestedWidgets.findWidgetsByPinAndTargetId(dataStreamId, pinType, pinNum, isOuput, null);
                        result = ArrayUtils.concat(result, nestedResult);
                    }
                }
            }
        }

        if (checkDeviceSelectors) {
            // Cached by stream id alone, so the tags passed on the first search after clearing
            // decide which tag ids every later pin search of that stream uses.
            int[] ids = widgetTargetSearchCache.get(dataStreamId);
            if (ids == null) {
                ids = new int[0];

                //let's find all device selectors and check if those devices are connected
                //and list their ids
                Widget[] deviceSelectors = getWidgetsByType(WidgetType.DEVICE_SELECTOR);
                for (Widget widget : deviceSelectors) {
                    DeviceSelector deviceSelector = (DeviceSelector) widget;
                    if (deviceSelector.isDeviceConnected(dataStreamId)) {
                        ids = ArrayUtils.appendInt(ids, deviceSelector.getId());
                    }
                }
                //same but for tags
                if (tags != null) {
                    for (Tag tag : tags) {
                        if (tag.containsDeviceId(dataStreamId)) {
                            ids = ArrayUtils.appendInt(ids, tag.getId());
                        }
                    }
                }

                widgetTargetSearchCache.put(dataStreamId, ids);
            }

            if (ids.length > 0) {
                for (int id : ids) {
                    // Ids of 200000 and up are device selectors and count only while that device is
                    // selected. Smaller ids come from tags and are always searched.
                    if (id >= 200000) {
                        Widget widget = get(id);
                        if (widget instanceof DeviceSelector) {
                            final DeviceSelector deviceSelector = (DeviceSelector) widget;
                            // A selector is searched only while it currently has this stream
                            // selected.
                            if (dataStreamId == deviceSelector.getSelectedDeviceId()) {
                                Widget[] dsResult =
                                        findWidgetsByPinAndTargetId(id, pinType, pinNum, isOuput, tags, false);
                                result = ArrayUtils.concat(result, dsResult);
                            }
                        }
                    } else {
                        Widget[] dsResult =
                                findWidgetsByPinAndTargetId(id, pinType, pinNum, isOuput, tags, false);
                        result = ArrayUtils.concat(result, dsResult);
                    }
                }
            }
        }

        return result;
    }

    private static int generateSearchCacheKey(
            int dataStreamId,
            PinType pinType, int pinNum, boolean isOuput) {
        // Example: stream 2, pinType ordinal 1, output, pin 5 gives 20000 + 1000 + 3000 + 5 =
        // 24005; the same pin as input gives 21005.
        return (dataStreamId * 10_000)
                + (pinType.ordinal() * 1000)
                + (isOuput ? 3000 : 0)
                + pinNum;
    }

    public void add(Widget widget) {
        // Goes through the overridden put so parent widgets are tracked; a widget with an existing
        // id replaces the old one.
        put(widget.getId(), widget);
    }

    public void clearAll() {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget w = valueAt(i);
            w.clear();
        }
        // The caches are emptied after the widgets, so the next pin search rescans from scratch.
        clearSearchCache();
    }

    public void clearForcedTargetId() {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            // Only top-level widgets are reset; widgets nested in ParentWidgets keep their
            // targets.
            if (widget instanceof TargetWidget) {
                ((TargetWidget) widget).setTargetId(-1);
            } else if (widget instanceof MultiTargetWidget) {
                ((MultiTargetWidget) widget).setTargetId(-1);
            }
        }
        // Resetting to -1 turns off the early return in the pin search.
        forcedTargetId = -1;
    }

    void clearSearchCache() {
        widgetIdxSearchCache.clear();
        widgetTargetSearchCache.clear();
    }

    public boolean contains(Widget widget) {
        // Matches by id only, so a different object with the same id counts as contained.
        return indexOfKey(widget.getId()) >= 0;
    }

    public boolean containsWidgetType(WidgetType type) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches input pins only (isOuput false) and returns the first match in ascending key order,
     * descending depth-first into parents.
     */
    Widget findWidgetByPinAndTargetId(int dataStreamId, PinType pinType, int pinNum) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.isSame(dataStreamId, pinType, pinNum, false)) {
                // isSame alone is not enough for target widgets: their current target must also
                // equal the stream.
                if (widget instanceof TargetWidget) {
                    if (((TargetWidget) widget).getTargetId() == dataStreamId) {
                        return widget;
                    }
                } else if (widget instanceof MultiTargetWidget) {
                    if (((MultiTargetWidget) widget).hasTarget(dataStreamId)) {
                        return widget;
                    }
                } else {
                    return widget;
                }
            }

            // A parent is tested as a widget itself before its children are searched.
            if (widget instanceof ParentWidget) {
                WidgetList nestedWidgets = ((ParentWidget) widget).getWidgets();
                if (nestedWidgets != null) {
                    Widget nestedWidget = nestedWidgets.findWidgetByPinAndTargetId(dataStreamId, pinType, pinNum);
                    if (nestedWidget != null) {
                        return nestedWidget;
                    }
                }
            }
        }

        return null;
    }

    public void forceTargetId(int targetId) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetWidget) {
                ((TargetWidget) widget).setTargetId(targetId);
            } else if (widget instanceof MultiTargetWidget) {
                ((MultiTargetWidget) widget).setTargetId(targetId);
            }
        }
        // From here on, pin searches for any other stream id return an empty array.
        forcedTargetId = targetId;
    }

    /**
     * Looks at top-level widgets only and returns the one with the lowest key, or null.
     */
    public Widget getWidgetByType(WidgetType type) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Nested widgets are not searched here, unlike getWidgetsByType.
     */
    public Widget[] getWidgetsByGroup(WidgetGroup group) {
        Widget[] result = new Widget[0];

        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType().getWidgetGroup() == group) {
                result = ArrayUtils.append(result, widget);
            }
        }

        return result;
    }

    Widget[] getWidgetsByTargetId(int dataStreamId, int... alternativeTargetIds) {
        Widget[] result = new Widget[0];

        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget instanceof TargetWidget) {
                TargetWidget targetWidget = (TargetWidget) widget;
                int targetId = targetWidget.getTargetId();
                // Alternative ids apply only to TargetWidget; a MultiTargetWidget is matched on
                // dataStreamId alone.
                if (targetId == dataStreamId
                        || ArrayUtils.contains(alternativeTargetIds, targetId)) {
                    result = ArrayUtils.append(result, targetWidget);
                }
            } else if (widget instanceof MultiTargetWidget) {
                MultiTargetWidget targetWidget = (MultiTargetWidget) widget;
                if (targetWidget.hasTarget(dataStreamId)) {
                    result = ArrayUtils.append(result, targetWidget);
                }
            }

            if (widget instanceof ParentWidget) {
                WidgetList nestedWidgets = ((ParentWidget) widget).getWidgets();
                if (nestedWidgets != null) {
                    // The nested search receives no alternative ids, so only dataStreamId matches
                    // inside parents.
                    Widget[] nestedResult = nestedWidgets.getWidgetsByTargetId(dataStreamId);
                    result = ArrayUtils.concat(result, nestedResult);
                }
            }
        }

        return result;
    }

    public Widget[] getWidgetsByType(WidgetType type) {
        Widget[] result = new Widget[0];

        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getType() == type) {
                result = ArrayUtils.append(result, widget);
            }

            // Recursive: a matching parent is appended before its matching children. The
            // device-selector pass relies on this to find selectors inside parents.
            if (widget instanceof ParentWidget) {
                WidgetList nestedWidgets = ((ParentWidget) widget).getWidgets();
                if (nestedWidgets != null) {
                    Widget[] nestedResult = nestedWidgets.getWidgetsByType(type);
                    if (nestedResult.length > 0) {
                        result = ArrayUtils.concat(result, nestedResult);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Top-level only; with no types given, the result is empty.
     */
    Widget[] getWidgetsByTypes(WidgetType... types) {
        Widget[] result = new Widget[0];

        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (ArrayUtils.contains(types, widget.getType())) {
                result = ArrayUtils.append(result, widget);
            }
        }

        return result;
    }

    public boolean hasWidgetsOnNotDefaultTab() {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            // A tab id of 0 or below counts as the default tab.
            if (widget.getTabId() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWidgetsOnTab(int tabId) {
        final int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getTabId() == tabId) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void remove(int key) {
        super.remove(key);

        // Keeps parentWidgetIdxs in step so the pin search does not look up a dropped key.
        if (ArrayUtils.contains(parentWidgetIdxs, key)) {
            parentWidgetIdxs = ArrayUtils.removeValue(parentWidgetIdxs, key);
        }
    }

    public void removeWidgetsOnTab(int tabId) {
        int size = size();
        for (int i = 0; i < size; i++) {
            Widget widget = valueAt(i);
            if (widget.getTabId() == tabId) {
                // After removeAt, the later entries shift down one index, so i-- re-reads the same
                // index and size-- keeps the bound in step.
                removeAt(i);
                i--;
                size--;
            }
        }
    }

    public void replace(Widget widget) {
        int oldKey = widget.getId();
        // Only overwrites an existing id; an unknown widget is never added.
        if (get(oldKey) != null) {
            put(oldKey, widget);
        }
    }

    public List<Widget> toList() {
        // The list is a copy in ascending key order; later changes to this array do not reach it.
        List<Widget> list = new LinkedList<>();
        int size = size();
        for (int i = 0; i < size; i++) {
            list.add(valueAt(i));
        }
        return list;
    }

    @Override
    public Widget get(int key) {
        return super.get(key);
    }

    @Override
    public void put(int key, Widget value) {
        super.put(key, value);

        // The contains check keeps a key from being recorded twice when put replaces a parent with
        // another parent.
        if (value instanceof ParentWidget && !ArrayUtils.contains(parentWidgetIdxs, key)) {
            parentWidgetIdxs = ArrayUtils.appendInt(parentWidgetIdxs, key);
        }
    }

    public void remove(Widget widget) {
        // When a Tabs widget is removed, every widget with a tab id above 0 is removed as well.
        // These removals go through remove(int), so parent tracking stays correct.
        remove(widget.getId());

        if (widget instanceof Tabs) {
            int size = size();
            for (int i = 0; i < size; i++) {
                Widget existingWidget = valueAt(i);
                if (existingWidget.getTabId() > 0) {
                    remove(keyAt(i));
                    i--;
                    size = size - 1;
                }
            }
        } else if (widget instanceof DeviceSelector) {
            final DeviceSelector deviceSelector = (DeviceSelector) widget;
            int dsId = deviceSelector.getId();
            int[] devices = deviceSelector.getDeviceIds();
            // The fallback is the first device id, or 0 when the selector has none. For example, a
            // value of "7" gives 7, and a value that SafeParser does not turn into a number, with
            // devices [3, 5], gives 3.
            int def = devices.length == 0 ? 0 : devices[0];
            int newTargetId = SafeParser.parseIntOrDefault(deviceSelector.getValue(), def);

            final int size = size();
            for (int i = 0; i < size; i++) {
                Widget existingWidget = valueAt(i);
                if (existingWidget instanceof TargetWidget) {
                    TargetWidget targetWidget = (TargetWidget) existingWidget;
                    // Only top-level widgets aimed at the removed selector's id are retargeted.
                    if (targetWidget.getTargetId() == dsId) {
                        targetWidget.setTargetId(newTargetId);
                    }
                } else if (existingWidget instanceof MultiTargetWidget) {
                    MultiTargetWidget targetWidget = (MultiTargetWidget) existingWidget;
                    if (targetWidget.hasTarget(dsId)) {
                        targetWidget.reset(dsId, null);
                    }
                }
            }
        }
    }

    /* #################################################################
     * Pin update methods.
     * #################################################################
     */

    Widget[] findWidgetsByPinAndTargetId(
            int dataStreamId,
            PinType pinType, int pinNum, boolean isOuput, List<Tag> tags) {

        // The full search with the device-selector pass comes first; the id-range branches below
        // add to its result.
        Widget[] result =
                findWidgetsByPinAndTargetId(dataStreamId, pinType, pinNum, isOuput, tags, true);

        // Ids of 200000 and up are device selectors: the stream their selector currently shows is
        // searched too.
        if (dataStreamId >= 200000) {
            Widget widget = get(dataStreamId);
            if (widget instanceof DeviceSelector) {
                DeviceSelector deviceSelector = (DeviceSelector) widget;
                result = ArrayUtils.concat(result,
                        findWidgetsByPinAndTargetId(
                                deviceSelector.getSelectedDeviceId(),
                                pinType, pinNum, isOuput, tags, false));
            }
        } else if (dataStreamId >= 100000) {
            // Ids from 100000 to 199999 are tags. For example, tag 150000 with devices [1, 2] adds
            // the results for streams 1 and 2 to its own.
            Tag tag = Tag.find(tags, dataStreamId);
            if (tag != null) {
                int[] deviceIds = tag.getDeviceIds();
                for (int id : deviceIds) {
                    if (id != dataStreamId) {
                        Widget[] tagResult =
                                findWidgetsByPinAndTargetId(id, pinType, pinNum, isOuput, tags, false);
                        result = ArrayUtils.concat(result, tagResult);
                    }
                }
            }
        }

        return result;
    }
}
