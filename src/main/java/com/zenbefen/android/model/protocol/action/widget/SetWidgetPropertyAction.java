/*
 * Builds requests that change one property of one widget. Three factories turn a colour, a wire
 * name with a colour, or a WidgetProperty with text into a body through the private constructor,
 * which also keeps the widget id and property name in fields. Those two fields are parcelled after
 * the superclass state and read back in the same order.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * SET_WIDGET_PROPERTY (19) from the app: {@code projectId\0widgetId\0property\0value}.
 * Colours travel as their serialized (RGBA) int.
 */
public final class SetWidgetPropertyAction extends ProjectServerAction {

    private final int widgetId;
    /**
     * The wire name as sent, such as "onColor", not the enum constant.
     */
    private final String property;

    private SetWidgetPropertyAction(int projectId, int widgetId, String property, String value) {
        super(projectId, Action.SET_WIDGET_PROPERTY);
        this.widgetId = widgetId;
        this.property = property;
        // Example: project 3, widget 10, LABEL and "Temp" give "3\010\0label\0Temp".
        setBody(HardwareMessage.create(String.valueOf(projectId), String.valueOf(widgetId), property, value));
    }

    public static SetWidgetPropertyAction newColorChangeAction(int projectId, int widgetId, int color) {
        // Shortcut for the plain "color" property.
        return newColorChangeAction(projectId, widgetId, WidgetProperty.COLOR.property, color);
    }

    public static SetWidgetPropertyAction newColorChangeAction(int projectId, int widgetId, String property, int color) {
        // Color.serializeColor turns the colour into its serialized int, which is sent as decimal
        // text. property is taken as a raw wire name such as "onBackColor".
        return new SetWidgetPropertyAction(projectId, widgetId, property, String.valueOf(Color.serializeColor(color)));
    }

    public static SetWidgetPropertyAction newPropertyChangeAction(int projectId, int widgetId, WidgetProperty property, String value) {
        // property must not be null, since its wire name is read here.
        return new SetWidgetPropertyAction(projectId, widgetId, property.property, value);
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getProperty() {
        return property;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass, so the parcel constructor must read widgetId and then
        // property in exactly this order.
        dest.writeInt(widgetId);
        dest.writeString(property);
    }

    private SetWidgetPropertyAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.property = in.readString();
    }

    public static final Parcelable.Creator<SetWidgetPropertyAction> CREATOR = new Parcelable.Creator<SetWidgetPropertyAction>() {
        public SetWidgetPropertyAction createFromParcel(Parcel parcel) {
            return new SetWidgetPropertyAction(parcel);
        }

        public SetWidgetPropertyAction[] newArray(int size) {
            return new SetWidgetPropertyAction[size];
        }
    };
}
