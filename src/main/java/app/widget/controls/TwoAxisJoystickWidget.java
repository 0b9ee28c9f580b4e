/*
 * Drives a two-axis joystick dashboard control. Binding creates the joystick view, an AxisMapper
 * and a JoystickListener. A widget update turns the stored pin values into a handle offset and a
 * two-line value label. A touch move goes the other way: it maps the handle offset to pin values,
 * stores them on the widget's pins and sends write actions through the action handler. Unless the
 * widget is portrait-locked, the orientation given to setOrientation decides which pin drives
 * which view axis and which axes are inverted. The listener and mapper are created in onBindViews,
 * so theme and action-handler calls need a bind first.
 */
package app.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.joystick.JoystickView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.widget.mapping.AxisMapping;
import app.widget.mapping.JoystickMapperBase;

import listener.JoystickEventListener;

import app.util.JoystickUtils;
import app.util.PinRangeMapper;
import app.util.SafeParser;
import app.util.ValueFormats;

import app.widget.base.ActionHandler;
import app.widget.base.TextWidgetView;

/**
 * Controller for two axis joystick.
 */
public class TwoAxisJoystickWidget extends TextWidgetView {

    /**
     * Holds the value ranges for both view axes; it is made on each bind, its ranges are refreshed
     * on each widget update, and the reference is dropped on unbind.
     */
    private AxisMapper mapper;
    private JoystickView joystickView;

    /**
     * Orientation used on the next update when the widget is not portrait-locked; it starts as
     * portrait and changes only through setOrientation.
     */
    private JoystickUtils.OrientationEvent screenOrientation = JoystickUtils.OrientationEvent.PORTRAIT;

    /**
     * Created on bind with the widget and project seen then; on unbind it is cleared but kept, so
     * later move events return early.
     */
    private JoystickListener listener;

    /**
     * Label colors for the first and second pin, white until a theme is applied; they are used for
     * update labels and copied to the listener for move labels.
     */
    private int firstPinColor;
    private int secondPinColor;

    public TwoAxisJoystickWidget() {
        super(LayoutIds.controlTwoAxisJoystick, WidgetType.TWO_AXIS_JOYSTICK.getEmptyTitleResId());
        firstPinColor = secondPinColor = Color.WHITE;
    }

    /**
     * Handle travel from centre to edge, in pixels, is half the pin range plus padding. The
     * padding is 5% of that half when the axis is shorter than the range; otherwise it is 10%, or
     * 1 when the half is 10 or less. For 0..255 on a 300 px axis: half = round(127.5) = 128,
     * padding = round(12.8) = 13, result 141. On a 200 px axis the padding is 6, giving 134. A
     * zero range gives 0, and a 0 px axis gets no padding.
     */
    private static int calcRange(float min, float max, int axisSize) {
        float range = Math.abs(max - min);
        int value = Math.round(range / 2);
        if (Float.compare(range, 0) != 0 && axisSize != 0) {
            int padding = axisSize < range
                    ? Math.round(value * 0.05f)
                    : ((value <= 10) ? 1 : Math.round(value * 0.1f));
            value += padding;
        }
        return value;
    }

    @Override
    public void onWidgetUpdate(View view, Project pr, Widget wg) {
        //general
        setName(wg.getLabel());

        // Updates expect a TwoAxisJoystick; any other widget type makes this cast throw
        // ClassCastException.
        TwoAxisJoystick joystick = (TwoAxisJoystick) wg;
        joystickView.setHandleSize(joystick.getWidth(), joystick.getHeight());

        //pins
        SplitPin xPin = joystick.getPin(0);
        SplitPin yPin = joystick.getPin(1);

        // A portrait-locked widget ignores the stored screen orientation and always uses the
        // unswapped, uninverted layout.
        if (joystick.isPortraitLocked()) {
            joystickView.setScreenOrientation(JoystickUtils.OrientationEvent.PORTRAIT);
            joystickView.setXAxisInverted(false);
            joystickView.setYAxisInverted(false);

            float minX = joystick.getPinMin(0);
            float maxX = joystick.getPinMax(0);
            // Measured sizes are 0 before the first layout pass, which turns off the padding in
            // calcRange.
            joystickView.setMovementRangeX(calcRange(minX, maxX, joystickView.getMeasuredWidth()));

            float minY = joystick.getPinMin(1);
            float maxY = joystick.getPinMax(1);
            joystickView.setMovementRangeY(calcRange(minY, maxY, joystickView.getMeasuredHeight()));

            // Mapper ranges are read back from the view after being set, so the mapper and the
            // view use the same pixel travel.
            this.mapper.updateRanges(pr, joystick.getTargetId(), xPin, yPin,
                    (int) joystickView.getMovementRangeX(),
                    (int) joystickView.getMovementRangeY());
        } else {
            joystickView.setScreenOrientation(screenOrientation);
            switch (screenOrientation) {
                case LANDSCAPE:
                    // In landscape, the view's horizontal travel is sized from pin 1 and its
                    // vertical travel from pin 0. The mapper gets the pins in swapped order, so
                    // mapper axis 0 follows pin 1.
                    float minY = joystick.getPinMin(1);
                    float maxY = joystick.getPinMax(1);
                    joystickView.setMovementRangeX(calcRange(minY, maxY, joystickView.getMeasuredWidth()));

                    float minX = joystick.getPinMin(0);
                    float maxX = joystick.getPinMax(0);
                    joystickView.setMovementRangeY(calcRange(minX, maxX, joystickView.getMeasuredHeight()));

                    this.mapper.updateRanges(pr, joystick.getTargetId(), yPin, xPin,
                            (int) joystickView.getMovementRangeX(),
                            (int) joystickView.getMovementRangeY());
                    // Landscape inverts only Y, reversed landscape inverts only X, and reversed
                    // portrait inverts both.
                    joystickView.setXAxisInverted(false);
                    joystickView.setYAxisInverted(true);
                    break;
                case REVERSED_LANDSCAPE:
                    minY = joystick.getPinMin(1);
                    maxY = joystick.getPinMax(1);
                    joystickView.setMovementRangeX(calcRange(minY, maxY, joystickView.getMeasuredWidth()));

                    minX = joystick.getPinMin(0);
                    maxX = joystick.getPinMax(0);
                    joystickView.setMovementRangeY(calcRange(minX, maxX, joystickView.getMeasuredHeight()));

                    this.mapper.updateRanges(pr, joystick.getTargetId(), yPin, xPin,
                            (int) joystickView.getMovementRangeX(),
                            (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(true);
                    joystickView.setYAxisInverted(false);
                    break;
                case REVERSED_PORTRAIT:
                    minX = joystick.getPinMin(0);
                    maxX = joystick.getPinMax(0);
                    joystickView.setMovementRangeX(calcRange(minX, maxX, joystickView.getMeasuredWidth()));

                    minY = joystick.getPinMin(1);
                    maxY = joystick.getPinMax(1);
                    joystickView.setMovementRangeY(calcRange(minY, maxY, joystickView.getMeasuredHeight()));

                    this.mapper.updateRanges(pr, joystick.getTargetId(), xPin, yPin,
                            (int) joystickView.getMovementRangeX(),
                            (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(true);
                    joystickView.setYAxisInverted(true);
                    break;
                // Any orientation not listed above falls back to the portrait layout.
                case PORTRAIT:
                default:
                    minX = joystick.getPinMin(0);
                    maxX = joystick.getPinMax(0);
                    joystickView.setMovementRangeX(calcRange(minX, maxX, joystickView.getMeasuredWidth()));

                    minY = joystick.getPinMin(1);
                    maxY = joystick.getPinMax(1);
                    joystickView.setMovementRangeY(calcRange(minY, maxY, joystickView.getMeasuredHeight()));

                    this.mapper.updateRanges(pr, joystick.getTargetId(), xPin, yPin,
                            (int) joystickView.getMovementRangeX(),
                            (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(false);
                    joystickView.setYAxisInverted(false);
                    break;
            }
        }

        joystickView.setAutoReturnToCenter(joystick.isAutoReturnOn());

        // Centre of each pin range, rounded half up: for 0..255, 255 / 2 = 127.5 gives 128. The
        // centres are the defaults for missing or unparsable values and the zero point of the
        // handle offset.
        int offset1 = Math.round((joystick.getPinMax(0) + joystick.getPinMin(0)) / 2f);
        int offset2 = Math.round((joystick.getPinMax(1) + joystick.getPinMin(1)) / 2f);

        int value1;
        int value2;

        String value0Str = joystick.getValue(0);
        String value1Str = joystick.getValue(1);
        // If either pin has no stored value, the handle is centred and the label shows the centre
        // values.
        if (value0Str == null || value1Str == null) {
            value1 = offset1;
            value2 = offset2;
            joystickView.resetPosition();
        } else {
            // Two identical strings that contain a NUL are treated as one combined message holding
            // both axis values. A split that does not give exactly two parts falls back to the
            // centres.
            if (value0Str.equals(value1Str) && value0Str.contains("\0")) {
                String[] values = HardwareMessage.split(value0Str);
                value1 = values.length == 2 ? SafeParser.parseIntOrDefault(values[0], offset1) : offset1;
                value2 = values.length == 2 ? SafeParser.parseIntOrDefault(values[1], offset2) : offset2;
            } else {
                value1 = SafeParser.parseIntOrDefault(value0Str, offset1);
                value2 = SafeParser.parseIntOrDefault(value1Str, offset2);
            }

            // Values exactly at both centres just recentre the handle; anything else becomes an
            // offset from the centre.
            if (value1 != offset1 || value2 != offset2) {
                HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(pr, joystick);
                int newValue1 = value1;
                int newValue2 = value2;
                // With range mapping on, the value goes through PinRangeMapper with the board
                // model first and is then clamped, so the label shows the clamped value.
                if (xPin.isRangeMappingOn()) {
                    newValue1 = PinRangeMapper.rangeMapInt(model, xPin, value1);
                }
                if (yPin.isRangeMappingOn()) {
                    newValue2 = PinRangeMapper.rangeMapInt(model, yPin, value2);
                }

                value1 = (int) clampToPinRange(joystick, 0, newValue1);
                value2 = (int) clampToPinRange(joystick, 1, newValue2);

                // The offset is measured from the centre, with its sign flipped when the pin's max
                // is below its min. For 0..255, value 200 gives 200 - 128 = 72; for 255..0, the
                // same value gives 128 - 200 = -72.
                if (xPin.getMax() < xPin.getMin()) {
                    newValue1 = offset1 - value1;
                } else {
                    newValue1 = value1 - offset1;
                }

                if (yPin.getMax() < yPin.getMin()) {
                    newValue2 = offset2 - value2;
                } else {
                    newValue2 = value2 - offset2;
                }

                joystickView.setOffset(newValue1, newValue2);
            } else {
                joystickView.resetPosition();
            }
        }

        setLabelText(buildValueLabel(pr, joystick, value1, value2, firstPinColor, secondPinColor));

        if (joystickView.getHandleColor() != joystick.getColor()) {
            joystickView.setHandleColor(joystick.getColor());
        }
    }

    /**
     * Clamps into the pin range whichever way round min and max are. For 0..255, 300 gives 255 and
     * -5 gives 0. For 255..0 the reversed tests give the same results: 300 gives 255 and -5 gives
     * 0. When min equals max the reversed branch runs, so any other value returns that bound.
     */
    private float clampToPinRange(TwoAxisJoystick joystick, int pinIndex, int value) {
        SplitPin pin = joystick.getPin(pinIndex);

        if (pin.getMin() < pin.getMax()) {
            if (value < pin.getMin()) {
                return pin.getMin();
            } else if (value > pin.getMax()) {
                return pin.getMax();
            }
        } else {
            if (value > pin.getMin()) {
                return pin.getMin();
            } else if (value < pin.getMax()) {
                return pin.getMax();
            }
        }

        return value;
    }

    /**
     * Only stores the orientation; it takes effect on the next onWidgetUpdate of a widget that is
     * not portrait-locked.
     */
    public void setOrientation(JoystickUtils.OrientationEvent event) {
        this.screenOrientation = event;
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget wg) {
        super.onApplyTheme(context, view, themesManager, appTheme, wg);

        TwoAxisJoystick joystick = (TwoAxisJoystick) wg;

        // A theme with at least two pin colors gives each pin its own color; otherwise both lines
        // share the color of the pin label text style.
        int[] pinColors = appTheme.widgetSettings.inputPinField.getPinColors();
        if (pinColors.length >= 2) {
            firstPinColor = appTheme.parseColor(pinColors[0]);
            secondPinColor = appTheme.parseColor(pinColors[1]);
        } else {
            firstPinColor = secondPinColor = appTheme.parseColor(
                    appTheme.getTextStyle(appTheme.widget.getPinLabelTextStyle()));
        }

        // The listener must already exist, so theming needs an earlier onBindViews.
        listener.setLabelColors(firstPinColor, secondPinColor);

        joystickView.applyTheme2(appTheme);

        if (joystickView.getHandleColor() != joystick.getColor()) {
            joystickView.setHandleColor(joystick.getColor());
        }
    }

    /**
     * Builds a two-line label with the first pin on top. A pin name prefixes its line only when
     * the board model knows the pin and the project is not active. The first color runs from the
     * start up to, but not including, the newline; the second runs from after the newline to the
     * end.
     */
    private static CharSequence buildValueLabel(Project project, TwoAxisJoystick joystick,
                                                float value1, float value2, int labelColor1, int labelColor2) {
        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, joystick);
        // Without a board model both pins are null, so no name prefixes are written.
        Pin firstPin = model == null ? null : model.getPin(joystick, 0);
        Pin secondPin = model == null ? null : model.getPin(joystick, 1);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (firstPin != null && !project.isActive()) {
            ssb.append(firstPin.getName()).append(':').append(' ');
        }
        ssb.append(ValueFormats.formatPinFloat(firstPin, value1));

        int subLen = ssb.length();
        ssb.append('\n');
        int subLen2 = ssb.length();

        if (secondPin != null && !project.isActive()) {
            ssb.append(secondPin.getName()).append(':').append(' ');
        }
        ssb.append(ValueFormats.formatPinFloat(secondPin, value2));

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(labelColor1);
        ssb.setSpan(colorSpan, 0, subLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        colorSpan = new ForegroundColorSpan(labelColor2);
        ssb.setSpan(colorSpan, subLen2, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget wg) {
        super.onBindViews(context, view, project, wg);

        joystickView = (JoystickView) view.findViewById(ResourceIdsPrimary.joystick);

        // The pin label is made two-line to hold one value per pin; it is used without a null
        // check, so the layout has to provide it.
        TextView labelView = getPinLabel();
        labelView.setSingleLine(false);
        labelView.setMaxLines(2);

        // A fresh mapper and listener are made on each bind; the listener keeps the widget and
        // project passed in here.
        mapper = new AxisMapper();
        listener = new JoystickListener(mapper, (TwoAxisJoystick) wg, project, labelView);

        joystickView.setScreenOrientation(JoystickUtils.OrientationEvent.PORTRAIT);
        joystickView.setMoveResolution(0.5f);
        joystickView.setOnJostickMovedListener(listener);
    }

    @Override
    protected void onUnbindViews(View view) {
        super.onUnbindViews(view);

        // Clearing the listener makes later move events return early. The listener object itself
        // stays, so setLabelColors and setActionListener still work after unbind.
        listener.clear();
        joystickView = null;
        mapper = null;
    }

    @Override
    public void setActionHandler(View view, ActionHandler handler) {
        super.setActionHandler(view, handler);
        // The listener must exist, so this needs an earlier bind.
        listener.setActionListener(handler);
    }

    /**
     * Two-axis mapper whose axes share one calculator and get ranges that are symmetric around
     * zero.
     */
    private static class AxisMapper extends JoystickMapperBase {

        /**
         * Turns a pixel move into a pin value around the rounded range centre and clamps it into
         * the range. For 0..255 the centre is 128, so move 72 gives 200, and move 200 gives 328,
         * clamped to 255. For a reversed range 255..0 the move is subtracted, so move 72 gives 56.
         */
        private final AxisMapping.AxisCalculator rangeCalculator = new AxisMapping.AxisCalculator() {
            @Override
            public float calculate(int move, float min, float max) {
                int half = Math.round((max + min) / 2f);
                float value;
                if (min < max) {
                    value = half + move;
                    if (value < min) {
                        value = min;
                    } else if (value > max) {
                        value = max;
                    }
                } else {
                    value = half - move;
                    if (value > min) {
                        value = min;
                    } else if (value < max) {
                        value = max;
                    }
                }
                return value;
            }
        };

        AxisMapper() {
            super(2);
            setCalculator(0, rangeCalculator);
            setCalculator(1, rangeCalculator);
        }

        float xFromPixel(int move) {
            return fromPixel(0, move);
        }

        float yFromPixel(int move) {
            return fromPixel(1, move);
        }

        float xToPixel(int move) {
            return toPixel(0, move);
        }

        float yToPixel(int move) {
            return toPixel(1, move);
        }

        /**
         * Axis 0 gets the first pin and axis 1 the second, each with range -n..n; taking the
         * absolute value stops a negative travel from giving a reversed range.
         */
        public void updateRanges(Project project, int targetId,
                                 SplitPin xPin, SplitPin yPin, int xRange, int yRange) {
            xRange = Math.abs(xRange);
            yRange = Math.abs(yRange);

            setRange(project, 0, targetId,
                    xPin, -xRange, xRange);
            setRange(project, 1, targetId,
                    yPin, -yRange, yRange);
        }
    }

    /**
     * Turns handle moves into pin values, sets the label text directly and sends write actions.
     */
    private static class JoystickListener implements JoystickEventListener {
        private TwoAxisJoystick joystick;
        private Project project;
        private AxisMapper axisMapper;
        private TextView valueView;

        private ActionHandler actionListener;

        /**
         * Last handled position. Starting at Integer.MIN_VALUE lets the first move through, and a
         * repeat of the same position is dropped.
         */
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;

        private int labelColorFirst;
        private int labelColorSecond;

        JoystickListener(AxisMapper axisMapper, TwoAxisJoystick joystick, Project project, TextView valueView) {
            this.labelColorFirst = this.labelColorSecond = Color.WHITE;
            this.axisMapper = axisMapper;
            this.joystick = joystick;
            this.project = project;
            this.valueView = valueView;
        }

        /**
         * Landscape is judged from the view's current orientation, which onWidgetUpdate sets; a
         * portrait-locked widget never counts as landscape.
         */
        private boolean isLandscapeMode(JoystickView joystickView, TwoAxisJoystick joystick) {
            final JoystickUtils.OrientationEvent orientation = joystickView.getScreenOrientation();
            return !joystick.isPortraitLocked() && (
                    orientation == JoystickUtils.OrientationEvent.LANDSCAPE ||
                            orientation == JoystickUtils.OrientationEvent.REVERSED_LANDSCAPE);
        }

        @Override
        public void onJoystickMoved(JoystickView joystickView, int x, int y) {
            TwoAxisJoystick joystick = this.joystick;
            if (joystick == null) {
                return;
            }

            if (x == lastX && y == lastY) {
                return;
            }
            lastX = x;
            lastY = y;

            if (this.axisMapper == null) {
                return;
            }

            boolean landscapeMode = isLandscapeMode(joystickView, joystick);

            float xValue;
            float yValue;
            // In landscape, mapper axis 1 holds pin 0, so pin 0's value comes from the vertical
            // move and pin 1's value from the horizontal move.
            if (landscapeMode) {
                xValue = this.axisMapper.yToPixel(y);
                yValue = this.axisMapper.xToPixel(x);
            } else {
                xValue = this.axisMapper.xToPixel(x);
                yValue = this.axisMapper.yToPixel(y);
            }

            // The label shows the toPixel results, before any range mapping is applied.
            if (valueView != null) {
                valueView.setText(buildValueLabel(project, joystick, xValue, yValue,
                        labelColorFirst, labelColorSecond));
            }

            // With range mapping on for a pin, the value sent is recomputed with fromPixel from
            // the same axis used above.
            if (joystick.isRangeMappingOn(0)) {
                if (landscapeMode) {
                    xValue = this.axisMapper.yFromPixel(y);
                } else {
                    xValue = this.axisMapper.xFromPixel(x);
                }
            }
            if (joystick.isRangeMappingOn(1)) {
                if (landscapeMode) {
                    yValue = this.axisMapper.xFromPixel(x);
                } else {
                    yValue = this.axisMapper.yFromPixel(y);
                }
            }

            // When pin 0 is virtual and the value has a fraction, the float text is kept;
            // otherwise the value is truncated to int text, so 12.7 becomes 12.
            String xStr = (joystick.getPinType(0) == PinType.VIRTUAL &&
                    !ValueFormats.isWholeNumber(xValue))
                    ? String.valueOf(xValue)
                    : String.valueOf((int) xValue);
            String yStr = (joystick.getPinType(0) == PinType.VIRTUAL &&
                    !ValueFormats.isWholeNumber(yValue))
                    ? String.valueOf(yValue)
                    : String.valueOf((int) yValue);

            // Both pins are set on the widget before any write action is obtained.
            joystick.getPin(0).setValue(xStr);
            joystick.getPin(1).setValue(yStr);

            // A split widget sends one write action for each pin with a non-negative index.
            // Otherwise one combined action is sent when pin 0 has a non-negative index. Nothing
            // is sent without an action handler.
            if (joystick.isSplit()) {
                if (joystick.getPinIndex(0) >= 0 && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(joystick, 0, project.getId()));
                }
                if (joystick.getPinIndex(1) >= 0 && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(joystick, 1, project.getId()));
                }
            } else {
                if (joystick.getPinIndex(0) >= 0) {
                    WriteValueAction action = WriteValueAction.obtain(joystick, project.getId());
                    if (actionListener != null) {
                        actionListener.onServerAction(action);
                    }
                }
            }
        }

        @Override
        public void onJoystickPressed(JoystickView joystickView) {
        }

        @Override
        public void onJoystickReleased(JoystickView joystickView) {
        }

        /**
         * Drops the references held since bind; the joystick null check in onJoystickMoved then
         * ends every later move. Label colors, last position and action handler are kept.
         */
        void clear() {
            this.project = null;
            this.joystick = null;
            this.axisMapper = null;
            this.valueView = null;
        }

        void setActionListener(ActionHandler actionListener) {
            this.actionListener = actionListener;
        }

        void setLabelColors(int labelColorX, int labelColorY) {
            this.labelColorFirst = labelColorX;
            this.labelColorSecond = labelColorY;
        }
    }

}
