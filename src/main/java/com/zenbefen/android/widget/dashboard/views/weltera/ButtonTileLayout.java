/*
 * Shows a two-state on/off tile whose icon, colours and value text come from one of two stored
 * State objects, chosen by the view's selected flag. On touch release an enabled tile toggles its
 * selection, or in push mode turns on and back off after 50 ms, and reports each change to an
 * optional listener. setSelection applies a state from data without notifying. updateView sets the
 * icon first and stops there when the tile is offline, so the colours set by applyOfflineStyle
 * stay in place. The child views are looked up in onFinishInflate, so the layout must be inflated
 * before any other method runs.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.ButtonTileTemplate.State;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.ids.DeviceIcons;
import res.Ids;
import res.Strings;

import app.util.SafeParser;

public class ButtonTileLayout extends TileLayout {

    /**
     * These are held instances filled by copy in setStateOn and setStateOff. updateView tells the
     * two states apart by identity with stateOn, so these references must not be replaced.
     */
    private State stateOn = new State();
    private State stateOff = new State();

    /**
     * When non-null, this icon name overrides each state's own icon name.
     */
    private String deviceIconName;
    private boolean labelsVisible = true;
    private boolean pushMode;

    private ImageView iconView;
    private TextView valueTextView;
    private FlexboxLayout flexLayout;

    private OnSelectedChangedListener onSelectedChangedListener;

    /**
     * A device icon name takes precedence over the state's icon name. A pair icon gives its on or
     * off variant depending on which state was passed, and any other name resolves to a single
     * icon. For example, with no device icon and a state icon that is not a pair, both states show
     * the same resolveIconRes result.
     */
    private void updateView(State state) {
        int iconRes;
        if (deviceIconName != null) {
            if (DeviceIcons.isPairIcon(deviceIconName)) {
                if (state == stateOn) {
                    iconRes = DeviceIcons.getOnIconRes(deviceIconName, iconView.getContext());
                } else {
                    iconRes = DeviceIcons.getOffIconRes(deviceIconName, iconView.getContext());
                }
            } else {
                iconRes = DeviceIcons.resolveIconRes(deviceIconName, iconView.getContext());
            }
        } else {
            String iconName = state.getIconName();
            if (iconName != null && DeviceIcons.isPairIcon(iconName)) {
                if (state == stateOn) {
                    iconRes = DeviceIcons.getOnIconRes(iconName, iconView.getContext());
                } else {
                    iconRes = DeviceIcons.getOffIconRes(iconName, iconView.getContext());
                }
            } else {
                iconRes = DeviceIcons.resolveIconRes(iconName, iconView.getContext());
            }
        }
        iconView.setImageResource(iconRes);

        // When offline, only the icon is updated; colours and text are left to applyOfflineStyle.
        if (isOffline()) {
            return;
        }

        int backgroundColor = state.getTileColor();
        setBackgroundColor(backgroundColor);
        int textColor = state.getTextColor();
        getDeviceNameTextView().setTextColor(textColor);
        valueTextView.setTextColor(textColor);

        String text = state.getText();
        // An empty state text falls back to the built-in on and off strings.
        if (TextUtils.isEmpty(text)) {
            valueTextView.setText(state == stateOn ? Strings.state_on : Strings.state_off);
        } else {
            valueTextView.setText(text);
        }

        iconView.setColorFilter(state.getIconColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Stores the selected flag and redraws before rendering the matching state, then notifies only
     * when asked. setSelection passes false, so updates driven by data are not echoed back to the
     * listener.
     */
    private void setSelectedInternal(boolean selected, boolean notify) {
        setSelected(selected);
        invalidate();

        updateView(selected ? stateOn : stateOff);

        if (notify && onSelectedChangedListener != null) {
            onSelectedChangedListener.onSelectedChanged(this, selected);
        }
    }

    private void toggleSelection() {
        // Push mode acts as a momentary button: the listener sees true, then false 50 ms later,
        // and the tile ends unselected.
        if (pushMode) {
            setSelectedInternal(true, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedInternal(false, true);
                }
            }, 50);
        } else {
            setSelectedInternal(!isSelected(), true);
        }
    }

    @Override
    protected void applyTextAlignment(com.zenbefen.android.model.enums.TextAlignment textAlignment) {
        super.applyTextAlignment(textAlignment);
        flexLayout.setJustifyContent(textAlignment.getFlexJustifyContent());
    }

    @Override
    protected void applyTextSize(int textSize) {
        super.applyTextSize(textSize);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void handleOpenOnDown(MotionEvent event) {
        super.handleOpenOnDown(event);
        isEnabled();
    }

    @Override
    public void handleOpenOnUp(MotionEvent event) {
        super.handleOpenOnUp(event);
        // Only an enabled tile changes selection on release.
        if (isEnabled()) {
            toggleSelection();
        }
    }

    @Override
    protected void applyOfflineStyle(boolean isOffline) {
        super.applyOfflineStyle(isOffline);
        if (isOffline) {
            int offColor = getOfflineTextColor();
            valueTextView.setTextColor(offColor);
            iconView.setColorFilter(offColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void applyStyle(AppTheme appTheme, WelteRaStyle widgetStyle) {
        super.applyStyle(appTheme, widgetStyle);
        TextStyle textStyle = appTheme.getTextStyle(widgetStyle.getTileButtonState());
        ThemedTextView.applyTextStyle(valueTextView, appTheme, textStyle);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    protected void applyTileMode(int tileMode) {
        super.applyTileMode(tileMode);
        // Tile mode 0 hides the device name, and every other mode shows it.
        if (tileMode == 0) {
            getDeviceNameTextView().setVisibility(GONE);
        } else {
            getDeviceNameTextView().setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flexLayout = (FlexboxLayout) findViewById(Ids.flex_layout);
        // The icon and value views are searched only inside the flex layout, so both must be its
        // descendants.
        iconView = (ImageView) flexLayout.findViewById(Ids.icon);
        valueTextView = (TextView) flexLayout.findViewById(Ids.value);
    }

    public ButtonTileLayout(Context context) {
        super(context);
    }

    public ButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    public void setDeviceIconName(String deviceIconName) {
        this.deviceIconName = deviceIconName;
    }

    /**
     * Does nothing when the flag already matches. Otherwise it shows or hides the value label,
     * changing visibility only when it differs.
     */
    public void setLabelsVisible(boolean visible) {
        if (labelsVisible == visible) {
            return;
        }
        labelsVisible = visible;
        if (visible) {
            if (valueTextView.getVisibility() != VISIBLE) {
                valueTextView.setVisibility(VISIBLE);
            }
        } else {
            if (valueTextView.getVisibility() != GONE) {
                valueTextView.setVisibility(GONE);
            }
        }
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    public void setSelection(boolean value) {
        setSelectedInternal(value, false);
    }

    /**
     * Treats the tile as on only when its pin value exactly equals the pin maximum. With min 0 and
     * max 1, the value "1" is on and "0.5" is off. An unparsable value falls back to min, so it is
     * off unless min equals max. An empty value is always off.
     */
    public void setSelection(Tile tile) {
        SplitPin splitPin = tile.getSplitPin();
        String dataValue = splitPin.getValue();
        boolean isOn = !TextUtils.isEmpty(dataValue);
        if (isOn) {
            float minPinValue = splitPin.getMin();
            float maxPinValue = splitPin.getMax();
            float pinValue = SafeParser.parseFloatOrDefault(dataValue, minPinValue);
            isOn = Float.compare(pinValue, maxPinValue) == 0;
        }
        setSelection(isOn);
    }

    /**
     * Copies into the held instance instead of storing the argument, which keeps the identity
     * check in updateView valid.
     */
    public void setStateOn(State state) {
        this.stateOn.copy(state);
    }

    public void setStateOff(State state) {
        this.stateOff.copy(state);
    }

    public void setPushMode(boolean mode) {
        this.pushMode = mode;
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(ButtonTileLayout buttonTileLayout, boolean isSelected);
    }

}
