/*
 * Describes the button variant of a tile template. Two State objects hold the tile colour, icon
 * name, icon colour, text and text colour for the on and off appearance, next to a
 * label-visibility flag and a push-mode flag. The copy constructor fills this template's own State
 * objects from the source rather than sharing them. The tile colour used by TileTemplate is routed
 * to the off state in both directions, and isChanged reports non-default flags, icons or texts
 * before deferring to the superclass.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;

public class ButtonTileTemplate extends TileTemplate {

    private boolean labelsVisibility = false;

    private State stateOn = new State();
    private State stateOff = new State();

    private boolean pushMode;

    public final static class State {
        private Color tileColor = new Color();
        private String iconName;
        private Color iconColor = new Color();
        private String text;
        private Color textColor = new Color();

        /**
         * Colours are copied through set into this state's own Color objects, while the icon name
         * and text are assigned directly.
         */
        public void copy(State template) {
            this.tileColor.set(template.tileColor);
            this.iconName = template.iconName;
            this.iconColor.set(template.iconColor);
            this.text = template.text;
            this.textColor.set(template.textColor);
        }

        public int getIconColor() {
            return iconColor.getInt();
        }

        public int getTextColor() {
            return textColor.getInt();
        }

        public int getTileColor() {
            return tileColor.getInt();
        }

        public void setIconColor(int color) {
            this.iconColor.set(color);
        }

        public void setTextColor(int color) {
            this.textColor.set(color);
        }

        public void setTileColor(int color) {
            this.tileColor.set(color);
        }

        public String getIconName() {
            return iconName;
        }

        public String getText() {
            return text;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }

    public ButtonTileTemplate(int id) {
        super(id, TileMode.BUTTON);
    }

    public ButtonTileTemplate(ButtonTileTemplate template) {
        super(template);
        this.labelsVisibility = template.labelsVisibility;
        this.pushMode = template.pushMode;
        // Copies into the State objects created for this template, so editing one template's
        // states leaves the other's unchanged.
        this.stateOn.copy(template.stateOn);
        this.stateOff.copy(template.stateOff);
    }

    public State getStateOff() {
        return stateOff;
    }

    public State getStateOn() {
        return stateOn;
    }

    @Override
    public int getTileColor() {
        // The generic tile colour is the off state's colour; the on colour is reachable only
        // through getStateOn.
        return stateOff.getTileColor();
    }

    public boolean isLabelsVisibility() {
        return labelsVisibility;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setLabelsVisibility(boolean labelsVisibility) {
        this.labelsVisibility = labelsVisibility;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    @Override
    public boolean isChanged() {
        // Either flag set, or any icon name or text on either state, counts as a change; state
        // colours are not checked here.
        if (labelsVisibility || pushMode || !TextUtils.isEmpty(stateOn.getIconName()) || !TextUtils.isEmpty(stateOn.getText())
                || !TextUtils.isEmpty(stateOff.getIconName()) || !TextUtils.isEmpty(stateOff.getText())) {
            return true;
        }

        return super.isChanged();
    }

    @Override
    public void setTileColor(int color) {
        // Mirrors getTileColor by writing only the off state, leaving stateOn untouched.
        this.stateOff.setTileColor(color);
    }

}
