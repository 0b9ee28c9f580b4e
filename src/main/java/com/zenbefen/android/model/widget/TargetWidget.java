/*
 * Adds a target id to a widget, serialized in JSON under the name deviceId, and declares the hooks
 * that subclasses implement when their hardware model is first set or later changes. By default
 * the selector hook only calls clear.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public abstract class TargetWidget extends Widget {

    /**
     * Defaults to 0; Widget.prepareForExport sets it to -1 for the children of a parent widget.
     */
    @SerializedName("deviceId")
    private int targetId = 0;

    public TargetWidget(WidgetType type) {
        super(type);
    }

    public TargetWidget() {
        super();
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        if (w instanceof TargetWidget) {
            TargetWidget that = (TargetWidget) w;
            this.targetId = that.targetId;
        }
    }

    public int getTargetId() {
        return targetId;
    }

    public abstract void initTargetModel(HardwareModel targetModel);

    public abstract boolean onTargetModelChanged(HardwareModel prevTargetModel, HardwareModel newTargetModel);

    /**
     * Ignores the ids and actions and resets the widget's state through clear, which does nothing
     * in Widget itself.
     */
    public void onSelectorTargetChanged(int prevTargetId, int targetId, List<ServerAction> serverActions) {
        clear();
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
