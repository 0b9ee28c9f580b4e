/*
 * Provides the shared state of tile templates: a numeric id, a string template id derived from it,
 * a name, mode, board type, icon, a split pin, a widget list and the ids of the devices using the
 * template. The template id is TMPL followed by the id zero-padded to five digits. It is set in
 * the id constructor, or lazily in getTemplateId when it is null. Device ids live in an int array
 * that is replaced on every change. Equality and hashing use only the numeric id, and subclasses
 * supply tile colour storage through the two abstract colour methods.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import android.text.TextUtils;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.WidgetList;

import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;
import annotations.Exclude;

import arrays.ArrayUtils;

public abstract class TileTemplate {

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale. Id 42 formats as
     * TMPL00042, while ids above 99999 simply grow longer, so 123456 gives TMPL123456.
     */
    private static final String TEMPLATE_ID_FORMAT = "TMPL%05d";

    /**
     * Matches the five-digit padding width of TEMPLATE_ID_FORMAT.
     */
    public static final int MIN_SYMBOLS_IN_ID = 5;

    /**
     * Starts as an empty array rather than null, so length checks such as the one in isChanged
     * work before any device is added.
     */
    private int[] deviceIds = new int[0];

    private int id;
    private String templateId;
    private String name;
    private TileMode mode;
    private String boardType = "Generic Board";
    private String iconName;
    private boolean showDeviceName = true;

    @SerializedName("pin")
    private SplitPin splitPin = new SplitPin();

    @Exclude
    private WidgetList widgets = new WidgetList();

    //---------------------------
    //        Constructors
    //---------------------------

    TileTemplate(TileMode tileMode) {
        // templateId stays null here until getTemplateId or setDefaultTemplateId fills it.
        this.mode = tileMode;
    }

    TileTemplate(int id, TileMode tileMode) {
        this.id = id;
        this.templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
        this.mode = tileMode;
    }

    /**
     * The widget list and the device ids are not copied, so the new template starts with an empty
     * WidgetList and an empty device array.
     */
    TileTemplate(TileTemplate tileTemplate) {
        this.id = tileTemplate.id;
        this.templateId = tileTemplate.templateId;
        this.name = tileTemplate.name;
        this.mode = tileTemplate.mode;
        this.boardType = tileTemplate.boardType;
        // A new SplitPin is built from the source so the two templates do not share one pin
        // object.
        this.splitPin = new SplitPin(tileTemplate.splitPin);
        this.iconName = tileTemplate.iconName;
        this.showDeviceName = tileTemplate.showDeviceName;
    }

    //---------------------------
    //        Static methods
    //---------------------------

    public static String getTemplateId(TileTemplate template) {
        // Formats from the id alone, so it ignores any custom value given to setTemplateId.
        return String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, template.getId());
    }

    //---------------------------
    //        Methods
    //---------------------------

    public void addDeviceId(int deviceId) {
        // The field is reassigned to the array that ArrayUtils.append returns; removeDeviceId uses
        // removeValue the same way.
        this.deviceIds = ArrayUtils.append(this.deviceIds, deviceId);
    }

    public String getBoardType() {
        // Falls back to the same default as the field initializer when boardType has been set to
        // null.
        return boardType == null ? "Generic Board" : boardType;
    }

    public int[] getDeviceIds() {
        // Returns the internal array itself, so writes through it change this template.
        return deviceIds;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public TileMode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public SplitPin getSplitPin() {
        return splitPin;
    }

    public abstract int getTileColor();

    public WidgetList getWidgets() {
        return widgets;
    }

    public boolean hasWidgetsOnNotDefaultTab() {
        return widgets.hasWidgetsOnNotDefaultTab();
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    public void removeDeviceId(int deviceId) {
        this.deviceIds = ArrayUtils.removeValue(this.deviceIds, deviceId);
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    void clearDeviceIds() {
        this.deviceIds = new int[0];
    }

    public void setDefaultTemplateId() {
        // Overwrites any custom template id with the one derived from id.
        this.templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getTemplateId() {
        // Lazily fills a null templateId, for example after the mode-only constructor; a
        // templateId that is already set, including a custom one, is returned unchanged.
        if (templateId == null) {
            templateId = String.format(Locale.ENGLISH, TEMPLATE_ID_FORMAT, id);
        }
        return templateId;
    }

    public void setDeviceIds(List<Integer> deviceIds) {
        final int size = deviceIds.size();
        this.deviceIds = new int[size];
        for (int i = 0; i < size; i++) {
            // Each Integer is unboxed, so a null element throws NullPointerException.
            this.deviceIds[i] = deviceIds.get(i);
        }
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    //---------------------------
    //        Color
    //---------------------------

    public abstract void setTileColor(int color);

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public int hashCode() {
        // Hashes on id alone, which is consistent with equals.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means templates of different subclasses are never equal, even
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        TileTemplate that = (TileTemplate) o;

        if (id != that.id) return false;

        return true;
    }

    public boolean isChanged() {
        // Any one of a name, a non-empty pin, a widget or a device id marks the template as
        // changed; the board type, icon, mode and showDeviceName are not checked.
        if (!TextUtils.isEmpty(name)) {
            return true;
        } else if (SplitPin.isNotEmpty(splitPin)) {
            return true;
        } else if (widgets.size() != 0) {
            return true;
        } else if (deviceIds.length > 0) {
            return true;
        }
        return false;
    }

}
